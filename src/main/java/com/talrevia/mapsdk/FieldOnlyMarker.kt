/*
 * Declares a documented marker annotation for fields only, kept in class files but hidden from
 * reflection.
 */
package com.talrevia.mapsdk

@MustBeDocumented
@Target(AnnotationTarget.FIELD)
@Retention(
    AnnotationRetention.BINARY
)
annotation class FieldOnlyMarker
