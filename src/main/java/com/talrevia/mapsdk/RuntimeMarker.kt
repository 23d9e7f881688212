package com.talrevia.mapsdk

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Marker annotation retained at runtime.
 */
@Retention(AnnotationRetention.RUNTIME)
@MetaAnnotation
annotation class RuntimeMarker
