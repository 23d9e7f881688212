package com.talrevia.mapsdk

/**
 * Reads one entry of a list that may be null; a missing list or index throws.
 */
object ListUtil {
    operator fun <T> get(list: List<T>?, index: Int): T = list!![index]
}
