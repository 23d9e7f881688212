/*
 * Returns a quarter of its input, rounding toward zero with integer division, so 1000 becomes 250.
 */
package com.talrevia.mapsdk

internal object ExitIndexMapper: (
    @JvmSuppressWildcards
    Int
) -> Int {
    override fun invoke(p1: Int): Int {
        return p1 / 4
    }
}
