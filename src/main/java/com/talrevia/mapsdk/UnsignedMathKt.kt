// WasExperimental объявлена во внутренней части стандартной библиотеки
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrevia.mapsdk

/**
 * Большее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxOfUInts(a: UInt, vararg other: UInt): UInt {
    // With no extra arguments the loop never runs and a is returned; for 3u, 7u, 5u the result
    // climbs from 3u to 7u and stays there.
    var res = a
    for (i in other.indices) {
        res = maxUInt(res, other[i])
    }
    return res
}

/**
 * Меньшее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minOfUInts(a: UInt, vararg other: UInt): UInt {
    // Same scan as the maximum: minOfUInts(4u) returns 4u and minOfUInts(9u, 2u, 5u) returns 2u.
    var res = a
    for (i in other.indices) {
        res = minUInt(res, other[i])
    }
    return res
}

/**
 * Большее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxUShort(a: UShort, b: UShort): UShort {
    // On equal values a is returned, which for unsigned numbers is the same value either way.
    return if (a < b) { b } else { a }
}

/**
 * Большее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun maxOfThreeUShorts(a: UShort, b: UShort, c: UShort): UShort = maxUShort(a, maxUShort(b, c))

/**
 * Большее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxOfUShorts(a: UShort, vararg other: UShort): UShort {
    var res = a
    for (i in other.indices) {
        res = maxUShort(res, other[i])
    }
    return res
}

/**
 * Меньшее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minUShort(a: UShort, b: UShort): UShort {
    // The comparison is unsigned, so 65535 is the largest UShort and is never treated as -1.
    return if (a > b) { b } else { a }
}

/**
 * Меньшее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun minOfThreeUShorts(a: UShort, b: UShort, c: UShort): UShort = minUShort(a, minUShort(b, c))

/**
 * Меньшее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minOfUShorts(a: UShort, vararg other: UShort): UShort {
    var res = a
    for (i in other.indices) {
        res = minUShort(res, other[i])
    }
    return res
}

/**
 * Большее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxUInt(a: UInt, b: UInt): UInt {
    // The ordering is unsigned: 3000000000u is larger than 5u, although the same bits read as an
    // Int are negative.
    return if (a < b) { b } else { a }
}

/**
 * Большее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun maxOfThreeUInts(a: UInt, b: UInt, c: UInt): UInt = maxUInt(a, maxUInt(b, c))

/**
 * Меньшее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minUInt(a: UInt, b: UInt): UInt {
    return if (a > b) { b } else { a }
}

/**
 * Меньшее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun minOfThreeUInts(a: UInt, b: UInt, c: UInt): UInt = minUInt(a, minUInt(b, c))



/**
 * Большее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxUByte(a: UByte, b: UByte): UByte {
    // Here 200u beats 100u, while the same bits read as a signed Byte would be -56.
    return if (a < b) { b } else { a }
}

/**
 * Большее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun maxOfThreeUBytes(a: UByte, b: UByte, c: UByte): UByte = maxUByte(a, maxUByte(b, c))

/**
 * Меньшее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minUByte(a: UByte, b: UByte): UByte {
    return if (a > b) { b } else { a }
}

/**
 * Меньшее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun minOfThreeUBytes(a: UByte, b: UByte, c: UByte): UByte = minUByte(a, minUByte(b, c))

/**
 * Большее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxOfUBytes(a: UByte, vararg other: UByte): UByte {
    var res = a
    for (i in other.indices) {
        res = maxUByte(res, other[i])
    }
    return res
}

/**
 * Меньшее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minOfUBytes(a: UByte, vararg other: UByte): UByte {
    var res = a
    for (i in other.indices) {
        res = minUByte(res, other[i])
    }
    return res
}

/**
 * Большее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxULong(a: ULong, b: ULong): ULong {
    // The comparison covers the full unsigned 64-bit range, so ULong.MAX_VALUE wins against every
    // input.
    return if (a < b) { b } else { a }
}

/**
 * Большее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun maxOfThreeULongs(a: ULong, b: ULong, c: ULong): ULong = maxULong(a, maxULong(b, c))

/**
 * Меньшее из двух значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minULong(a: ULong, b: ULong): ULong {
    // A 0uL argument always wins here, because no ULong is smaller.
    return if (a > b) { b } else { a }
}

/**
 * Меньшее из трёх значений.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
private fun minOfThreeULongs(a: ULong, b: ULong, c: ULong): ULong = minULong(a, minULong(b, c))

/**
 * Большее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxOfULongs(a: ULong, vararg other: ULong): ULong {
    var res = a
    for (i in other.indices) {
        res = maxULong(res, other[i])
    }
    return res
}

/**
 * Меньшее из всех переданных значений.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minOfULongs(a: ULong, vararg other: ULong): ULong {
    var res = a
    for (i in other.indices) {
        res = minULong(res, other[i])
    }
    return res
}
