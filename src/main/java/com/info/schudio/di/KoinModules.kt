/*
 * Declares the Koin singletons: one FirebaseAnalytics for the app context, and one
 * AnalyticsManager built from it through get().
 */
package com.info.schudio.di

import com.google.firebase.analytics.FirebaseAnalytics
import com.info.schudio.analytics.AnalyticsManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val applicationModule = module {
    single<FirebaseAnalytics> { FirebaseAnalytics.getInstance(androidContext()) }
    single<AnalyticsManager> { AnalyticsManager(get()) }
}

val schudioModules = listOf(applicationModule)
