package com.talrevia.mapsdk

/**
 * MIN_VALUE goes through toInt() because the 0x80000000 literal is outside Int range. Converting
 * it wraps to the lowest Int.
 */
internal object IntConstants {
    /**
     * A constant holding the minimum value an instance of [Int] can have.
     */
    const val MIN_VALUE: Int = 0x80000000.toInt()

    /**
     * A constant holding the maximum value an instance of [Int] can have.
     */
    const val MAX_VALUE: Int = 0x7fffffff

    /**
     * The number of bytes used to represent an instance of [Int] in a binary form.
     */
    @SinceKotlin("1.3")
    const val SIZE_BYTES: Int = 4

    /**
     * The number of bits used to represent an instance of [Int] in a binary form.
     */
    @SinceKotlin("1.3")
    const val SIZE_BITS: Int = 32
}
