/*
 * Holds the Long bounds and bit widths as compile-time constants, plus two empty static functions.
 */
package com.talrevia.mapsdk

object NumberLimits {
    const val MIN_LONG = Long.MIN_VALUE
    const val MAX_LONG = Long.MAX_VALUE
    const val BYTE_BITS = 8
    const val LONG_BITS = 64

    @SinceKotlin("1.3")
    @JvmStatic
    fun reservedSince13a() { }

    @SinceKotlin("1.3")
    @JvmStatic
    fun reservedSince13b() { }
}
