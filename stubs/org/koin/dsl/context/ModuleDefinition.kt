/*
 * Stand-in for Koin 1.x (org.koin:koin-core): the receiver of module { }. single registers a
 * shared instance of T, made on first use; get() resolves another definition of the started Koin.
 */
package org.koin.dsl.context

import org.koin.standalone.StandAloneContext

class ModuleDefinition {
    val definitions = LinkedHashMap<Class<*>, () -> Any>()

    inline fun <reified T : Any> single(noinline definition: () -> T) {
        definitions[T::class.java] = definition
    }

    inline fun <reified T : Any> get(): T = StandAloneContext.get(T::class.java)
}
