/*
 * Declares a marker annotation stored in compiled output but invisible to reflection.
 */
package com.talrevia.mapsdk

@Retention(AnnotationRetention.BINARY)
@SinceKotlin("1.2")
annotation class BinaryApi
