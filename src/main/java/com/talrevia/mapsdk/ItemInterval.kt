/*
 * Span with a float start and an integer length.
 */
package com.talrevia.mapsdk

data class ItemInterval(
    val start: Float = 0f,
    val size: Int = 0
) {
    /**
     * size / 2 is integer division, so start 0 and size 5 give a center of 2.0.
     */
    val center: Float get() = start + (size / 2)
    val end: Float get() = start + size
}
