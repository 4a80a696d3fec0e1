/*
 * Stand-in for Koin 1.x (org.koin:koin-android): startKoin(androidContext, modules), called by the
 * Application at start.
 */
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>) {
    StandAloneContext.startKoin(modules)
}
