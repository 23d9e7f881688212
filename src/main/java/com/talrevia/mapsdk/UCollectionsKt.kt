/*
 * Adds sum and array-conversion helpers for collections of Kotlin unsigned integers. Each sum
 * function walks the iterable once with a running unsigned total, widening UByte and UShort to
 * UInt before adding. Each converter allocates an array of the collection's size and copies the
 * elements in iteration order.
 */
package com.talrevia.mapsdk

/**
 * JvmName is needed because all four sum functions erase to the same JVM signature on Iterable and
 * would otherwise clash.
 */
@OptIn(ExperimentalUnsignedTypes::class)
@JvmName(name = "sumOfUByte")
@SinceKotlin(version = "1.5")
fun Iterable<UByte>.sumOfUByte(): UInt {
    // Bytes are summed in UInt, so 200 plus 100 gives 300 rather than wrapping at 256. An empty
    // iterable yields 0.
    var sum = 0u
    for (element in this) {
        sum += element.toUInt()
    }
    return sum
}

@OptIn(ExperimentalUnsignedTypes::class)
@JvmName(name = "sumOfUInt")
@SinceKotlin(version = "1.5")
fun Iterable<UInt>.sumOfUInt(): UInt {
    // The total wraps modulo 2^32, so 4294967295u plus 1u gives 0u.
    var sum = 0u
    for (element in this) {
        sum += element
    }
    return sum
}

@OptIn(ExperimentalUnsignedTypes::class)
@JvmName(name = "sumOfULong")
@SinceKotlin(version = "1.5")
fun Iterable<ULong>.sumOfULong(): ULong {
    var sum = 0uL
    for (element in this) {
        sum += element
    }
    return sum
}

@OptIn(ExperimentalUnsignedTypes::class)
@JvmName(name = "sumOfUShort")
@SinceKotlin(version = "1.5")
fun Iterable<UShort>.sumOfUShort(): UInt {
    var sum = 0u
    for (element in this) {
        sum += element.toUInt()
    }
    return sum
}

@ExperimentalUnsignedTypes
@SinceKotlin(version = "1.3")
fun Collection<UByte>.toUByteArray(): UByteArray {
    // The array length is taken from size before the loop, and index advances once per element, so
    // the order is kept. An empty collection gives an empty array.
    val result = UByteArray(this.size)
    var index = 0
    for (element in this) {
        result[index++] = element
    }
    return result
}

@ExperimentalUnsignedTypes
@SinceKotlin(version = "1.3")
fun Collection<UInt>.toUIntArray(): UIntArray {
    val result = UIntArray(this.size)
    var index = 0
    for (element in this) {
        result[index++] = element
    }
    return result
}

@ExperimentalUnsignedTypes
@SinceKotlin(version = "1.3")
fun Collection<ULong>.toULongArray(): ULongArray {
    val result = ULongArray(this.size)
    var index = 0
    for (element in this) {
        result[index++] = element
    }
    return result
}

@ExperimentalUnsignedTypes
@SinceKotlin(version = "1.3")
fun Collection<UShort>.toUShortArray(): UShortArray {
    val result = UShortArray(this.size)
    var index = 0
    for (element in this) {
        result[index++] = element
    }
    return result
}
