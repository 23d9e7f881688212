@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrevia.mapsdk

import kotlin.internal.InlineOnly
import kotlin.random.Random

/**
 * Unwrapping instead of wrapping again means a round trip returns the original object.
 */
@SinceKotlin("1.3")
public fun Random.asJavaRandom(): java.util.Random = (this as? PlatformRandom)?.impl ?: AsJavaRandom(this)

@SinceKotlin("1.3")
public fun java.util.Random.asKotlinRandom(): Random = (this as? AsJavaRandom)?.kotlinRandom ?: AsKotlinRandom(this)

@InlineOnly
private inline fun defaultPlatformRandom(): Random {
    return platformImplementations.defaultRandom()
}

/**
 * 상위 26비트와 하위 27비트를 합친 값을 2^53으로 나누어 Double을 만든다.
 *
 * @param hi26 Upper 26 bits used to make the double
 * @param low27 Lower 27 bits used to make the double
 */
internal fun doubleFromBits(hi26: Int, low27: Int): Double {
    // Worked example: hi26=1, low27=0 gives 2^27/2^53 = 2^-26. If hi26 < 2^26 and low27 < 2^27,
    // the result stays below 1.
    return ((hi26.toLong() shl 27) + low27).toDouble() / (1L shl 53)
}
