/*
 * Stand-in for Koin 1.0 (org.koin:koin-android 1.0.x, not served here; later Koin has another
 * API): a small container that creates the singles that modules declare and hands them out.
 */
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.module.ModuleDefinition

fun ModuleDefinition.androidContext(): Context {
    return get()
}
