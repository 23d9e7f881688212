/*
 * Marks classes and functions whose use warns unless the caller opts in.
 */
package com.talrevia.mapsdk

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@SinceKotlin("2.0")
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
)
annotation class ApiDeprecation
