/*
 * Stand-in for Koin 1.x (org.koin:koin-android), which is not served here: the module DSL
 * (module { single { ... } } with get() inside a definition). Only what the app calls.
 */
package org.koin.dsl.module

import org.koin.dsl.context.ModuleDefinition

/** A module: builds its definitions when Koin starts. */
typealias Module = () -> ModuleDefinition

fun module(definition: ModuleDefinition.() -> Unit): Module = { ModuleDefinition().apply(definition) }
