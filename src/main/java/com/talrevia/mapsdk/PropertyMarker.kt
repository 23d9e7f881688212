/*
 * Declares a marker annotation that the compiler discards, so it never reaches class files or
 * reflection.
 */
package com.talrevia.mapsdk

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FILE,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.FIELD
)
public annotation class PropertyMarker
