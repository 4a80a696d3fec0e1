/*
 * Stand-in for Koin 1.x (org.koin:koin-core): the started container. startKoin loads the modules'
 * definitions (a new start replaces the previous one); each single is made once, on first get.
 */
package org.koin.standalone

import org.koin.dsl.module.Module

object StandAloneContext {
    private val definitions = HashMap<Class<*>, () -> Any>()
    private val instances = HashMap<Class<*>, Any>()

    @Synchronized
    fun startKoin(modules: List<Module>) {
        definitions.clear()
        instances.clear()
        for (module in modules) {
            definitions.putAll(module().definitions)
        }
    }

    @Synchronized
    fun stopKoin() {
        definitions.clear()
        instances.clear()
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(clazz: Class<T>): T {
        instances[clazz]?.let { return it as T }
        val definition = definitions[clazz] ?: throw IllegalStateException("No definition for " + clazz.name)
        val instance = definition()
        instances[clazz] = instance
        return instance as T
    }
}
