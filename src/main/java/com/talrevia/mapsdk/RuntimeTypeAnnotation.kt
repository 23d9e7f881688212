/*
 * Marks type usages with a documented annotation that stays readable through reflection at run
 * time.
 */
package com.talrevia.mapsdk

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@MustBeDocumented
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
public annotation class RuntimeTypeAnnotation
