/*
 * Function object that resolves an AnalyticsManager from the Koin registry of the given component,
 * using the stored name, scope and parameters.
 */
package com.info.schudio.activity

import android.content.ComponentCallbacks
import com.info.schudio.analytics.AnalyticsManager
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

// Resolves the AnalyticsManager instance from Koin for HomeActivity
class AnalyticsManagerInjector(
    private val receiver: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : () -> AnalyticsManager {

    override fun invoke(): AnalyticsManager {
        // The lookup runs on each invoke, not at construction, so nothing is resolved until a
        // caller invokes the function.
        return receiver.getKoin().instanceRegistry
            .resolve<AnalyticsManager>(InstanceRequest(name, AnalyticsManager::class, scope, parameters))
    }
}
