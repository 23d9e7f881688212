package com.talrevia.mapsdk

/** Debug metadata recorded on compiled suspend lambda classes. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@SinceKotlin("1.3")
annotation class CoroutineDebugInfo(
    @get:JvmName("c") val className: String = "",
    @get:JvmName("f") val fileName: String = "",
    @get:JvmName("i") val offsets: IntArray = [],
    @get:JvmName("l") val lineNumbers: IntArray = [],
    @get:JvmName("m") val methodName: String = "",
    @get:JvmName("n") val localNames: Array<String> = [],
    @get:JvmName("s") val sourceNames: Array<String> = [],
    @get:JvmName("v") val version: Int = 1
)
