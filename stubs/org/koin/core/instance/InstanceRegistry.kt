/*
 * Stand-in for Koin 1.0 (org.koin:koin-android 1.0.x, not served here; later Koin has another
 * API): a small container that creates the singles that modules declare and hands them out.
 */
package org.koin.core.instance

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

class InstanceRequest(val name: String, val clazz: KClass<*>, val scope: Scope?, val parameters: ParameterDefinition)

class InstanceRegistry {
    private val definitions = HashMap<KClass<*>, () -> Any>()
    private val singles = HashMap<KClass<*>, Any>()

    fun declare(clazz: KClass<*>, definition: () -> Any) {
        definitions[clazz] = definition
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        return singles.getOrPut(request.clazz) {
            val definition = definitions[request.clazz] ?: error("No definition for ${request.clazz}")
            definition()
        } as T
    }
}
