/*
 * Type-use annotation, kept in compiled class files but hidden from runtime reflection.
 */
package com.talrevia.mapsdk

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.BINARY)
annotation class TypeMarker
