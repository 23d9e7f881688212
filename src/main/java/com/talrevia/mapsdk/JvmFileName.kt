package com.talrevia.mapsdk

/**
 * File annotation carrying a name; kept in source only.
 *
 * @property name the name given for the annotated file.
 */
@Target(AnnotationTarget.FILE)
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@SinceKotlin("1.2")
annotation class JvmFileName(val name: String)
