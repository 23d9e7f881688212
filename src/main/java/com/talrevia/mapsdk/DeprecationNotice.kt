/*
 * Meta-annotation that applies only to annotation classes and carries a message and a severity
 * level that defaults to ERROR.
 */
package com.talrevia.mapsdk

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
@SinceKotlin("1.3")
annotation class DeprecationNotice(
    val message: String = "",
    val level: Level = Level.ERROR
) {
    enum class Level {
        WARNING, ERROR
    }
}
