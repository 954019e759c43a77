/*
 * Stand-in for Koin 1.0 (org.koin:koin-android 1.0.x, not served here; later Koin has another
 * API): a small container that creates the singles that modules declare and hands them out.
 */
package org.koin.dsl.module

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class Module(val declarations: ModuleDefinition.() -> Unit)

class ModuleDefinition(val registry: InstanceRegistry) {
    inline fun <reified T : Any> single(noinline definition: () -> T) {
        registry.declare(T::class, definition)
    }

    inline fun <reified T : Any> get(): T {
        return registry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))
    }
}

fun module(declarations: ModuleDefinition.() -> Unit): Module {
    return Module(declarations)
}
