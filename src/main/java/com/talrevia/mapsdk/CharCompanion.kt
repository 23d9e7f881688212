package com.talrevia.mapsdk

/**
 * Contains constants and static functions for type [Char].
 */
object CharCompanion {
    /**
     * The minimum value of a Char.
     */
    const val MIN_VALUE: Char = '\u0000'

    /**
     * The maximum value of a Char.
     */
    const val MAX_VALUE: Char = '\uFFFF'

    /**
     * The minimum value of the high (leading) surrogate in the UTF-16 encoding.
     */
    const val MIN_HIGH_SURROGATE: Char = '\uD800'

    /**
     * The maximum value of the high (leading) surrogate in the UTF-16 encoding.
     */
    const val MAX_HIGH_SURROGATE: Char = '\uDBFF'

    /**
     * The minimum value of the low (trailing) surrogate in the UTF-16 encoding.
     */
    const val MIN_LOW_SURROGATE: Char = '\uDC00'

    /**
     * The maximum value of the low (trailing) surrogate in the UTF-16 encoding.
     */
    const val MAX_LOW_SURROGATE: Char = '\uDFFF'

    /**
     * The minimum value of the surrogate in the UTF-16 encoding.
     */
    const val MIN_SURROGATE: Char = '\uD800'

    /**
     * The maximum value of the surrogate in the UTF-16 encoding.
     */
    const val MAX_SURROGATE: Char = '\uDFFF'

    /**
     * The number of bytes used to represent a Char value.
     */
    const val SIZE_BYTES: Int = 2

    /**
     * The number of bits used to represent a Char value.
     */
    const val SIZE_BITS: Int = 16

    /**
     * Does nothing.
     */
    @SinceKotlin("1.3")
    @JvmStatic
    fun reserved1() {}

    /**
     * Does nothing.
     */
    @SinceKotlin("1.3")
    @JvmStatic
    fun reserved2() {}

    /**
     * Does nothing.
     */
    @SinceKotlin("1.3")
    @JvmStatic
    fun reserved3() {}

    /**
     * Does nothing.
     */
    @SinceKotlin("1.3")
    @JvmStatic
    fun reserved4() {}
}
