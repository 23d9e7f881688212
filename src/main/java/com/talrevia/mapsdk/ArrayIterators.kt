/*
 * Wraps an array's built-in iterator behind a generic top-level function.
 */
package com.talrevia.mapsdk

fun <T> iteratorOf(array: Array<T>): Iterator<T> = array.iterator()
