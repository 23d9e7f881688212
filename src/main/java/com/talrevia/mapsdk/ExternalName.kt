package com.talrevia.mapsdk

/**
 * Gives the name to use for the annotated function, property accessor or file.
 */
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FILE)
@Retention(AnnotationRetention.BINARY)
annotation class ExternalName(val name: String)
