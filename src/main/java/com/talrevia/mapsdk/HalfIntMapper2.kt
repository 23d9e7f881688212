/*
 * Halves an integer with truncating division, so 5 maps to 2 and -5 to -2.
 */
package com.talrevia.mapsdk

internal object HalfIntMapper2 : (Int) -> Int {
    override fun invoke(value: Int) = value / 2
}
