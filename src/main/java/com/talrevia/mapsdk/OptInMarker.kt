package com.talrevia.mapsdk

/**
 * Opt-in marker annotation that can only be applied to annotation classes.
 */
@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
@RequiresOptIn
public annotation class OptInMarker
