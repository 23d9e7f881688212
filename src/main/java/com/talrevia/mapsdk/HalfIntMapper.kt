/*
 * Halves an integer, truncating toward zero: 7 becomes 3 and -7 becomes -3.
 */
package com.talrevia.mapsdk

internal object HalfIntMapper : (Int) -> Int {
    override fun invoke(input: Int) = input / 2
}
