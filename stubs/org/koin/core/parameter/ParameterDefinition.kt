/*
 * Stand-in for Koin 1.0 (org.koin:koin-android 1.0.x, not served here; later Koin has another
 * API): a small container that creates the singles that modules declare and hands them out.
 */
package org.koin.core.parameter

typealias ParameterDefinition = () -> List<Any?>

fun emptyParameterDefinition(): ParameterDefinition = { emptyList() }
