/*
 * Marks whole source files with a documented annotation that the compiler discards after
 * compilation.
 */
package com.talrevia.mapsdk

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@MustBeDocumented
@Target(AnnotationTarget.FILE)
@Retention(AnnotationRetention.SOURCE)
public annotation class SourceFileAnnotation
