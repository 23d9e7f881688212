/*
 * Compile-time constants for the Short range, -32768 to 32767, plus radixes two and sixteen.
 */
package com.talrevia.mapsdk

object ShortBounds {
    public const val SHORT_MIN: Short = -0x8000

    public const val SHORT_MAX: Short = 0x7FFF

    @SinceKotlin("1.3")
    public const val BINARY_RADIX: Int = 2
    @SinceKotlin("1.3")
    public const val HEX_RADIX: Int = 16
}
