/*
 * Returns a zero-length Array<T> by casting an empty nullable array.
 */
package com.talrevia.mapsdk

@Suppress("UNCHECKED_CAST")
inline fun <reified T> emptyTypedArray(): Array<T> = arrayOfNulls<T>(0) as Array<T>
