/*
 * Lists the exception classes a function, accessor or constructor may throw; it is kept only in
 * source.
 */
package com.talrevia.mapsdk

import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.CONSTRUCTOR)
@Retention(AnnotationRetention.SOURCE)
annotation class ThrowsSpec(vararg val exceptionClasses: KClass<out Throwable>)
