package com.talrevia.mapsdk

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Type annotation carrying a count.
 */
@Target(AnnotationTarget.TYPE)
@MustBeDocumented
@SinceKotlin("1.7")
@Retention(AnnotationRetention.RUNTIME)
annotation class Countable(val count: Int)
