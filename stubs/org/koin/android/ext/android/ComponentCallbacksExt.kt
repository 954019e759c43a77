/*
 * Stand-in for Koin 1.0 (org.koin:koin-android 1.0.x, not served here; later Koin has another
 * API): a small container that creates the singles that modules declare and hands them out.
 */
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.Koin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.module.Module
import org.koin.dsl.module.ModuleDefinition

private var started: Koin? = null

fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>): Koin {
    val koin = Koin()
    koin.instanceRegistry.declare(Context::class) { androidContext }
    for (module in modules) {
        ModuleDefinition(koin.instanceRegistry).apply(module.declarations)
    }
    started = koin
    return koin
}

fun ComponentCallbacks.getKoin(): Koin {
    return started ?: error("Koin has not been started")
}

inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> {
    return lazy { getKoin().instanceRegistry.resolve<T>(InstanceRequest(name, T::class, scope, parameters)) }
}
