package com.talrevia.mapsdk

/**
 * Returns this [UByte] number with only its highest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun UByte.highestOneBit(): UByte = toByte().takeHighestOneBit().toUByte()

/**
 * Returns this [UShort] number with only its highest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun UShort.highestOneBit(): UShort = toShort().takeHighestOneBit().toUShort()

/**
 * Returns this [UInt] number with only its highest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun UInt.highestOneBit(): UInt = toInt().takeHighestOneBit().toUInt()

/**
 * Returns this [ULong] number with only its highest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun ULong.highestOneBit(): ULong = toLong().takeHighestOneBit().toULong()

/**
 * Returns this [UByte] number with only its lowest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun UByte.lowestOneBit(): UByte = toByte().takeLowestOneBit().toUByte()

/**
 * Returns this [UShort] number with only its lowest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun UShort.lowestOneBit(): UShort = toShort().takeLowestOneBit().toUShort()

/**
 * Returns this [UInt] number with only its lowest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun UInt.lowestOneBit(): UInt = toInt().takeLowestOneBit().toUInt()

/**
 * Returns this [ULong] number with only its lowest one bit kept, or zero if the number is zero.
 */
@SinceKotlin("1.5")
private inline fun ULong.lowestOneBit(): ULong = toLong().takeLowestOneBit().toULong()

/**
 * Returns the number of one bits in the binary representation of this [UByte] number.
 */
@SinceKotlin("1.5")
private inline fun UByte.countOneBits(): Int = toByte().countOneBits()

/**
 * Returns the number of one bits in the binary representation of this [UShort] number.
 */
@SinceKotlin("1.5")
private inline fun UShort.countOneBits(): Int = toShort().countOneBits()

/**
 * Returns the number of one bits in the binary representation of this [UInt] number.
 */
@SinceKotlin("1.5")
private inline fun UInt.countOneBits(): Int = toInt().countOneBits()

/**
 * Returns the number of one bits in the binary representation of this [ULong] number.
 */
@SinceKotlin("1.5")
private inline fun ULong.countOneBits(): Int = toLong().countOneBits()

/**
 * Returns the number of zero bits preceding the highest-order ("leftmost") one-bit
 * in the binary representation of the value, or fully (8) if the value is zero.
 * Note that a byte value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun UByte.countLeadingZeroBits(): Int = toByte().countLeadingZeroBits()

/**
 * Returns the number of zero bits preceding the highest-order ("leftmost") one-bit
 * in the binary representation of the value, or fully (64) if the value is zero.
 * Note that a long value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun ULong.countLeadingZeroBits(): Int = toLong().countLeadingZeroBits()

/**
 * Returns the number of zero bits preceding the highest-order ("leftmost") one-bit
 * in the binary representation of the value, or fully (32) if the value is zero.
 * Note that an integer value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun UInt.countLeadingZeroBits(): Int = toInt().countLeadingZeroBits()

/**
 * Returns the number of zero bits preceding the highest-order ("leftmost") one-bit
 * in the binary representation of the value, or fully (16) if the value is zero.
 * Note that a short value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun UShort.countLeadingZeroBits(): Int = toShort().countLeadingZeroBits()

/**
 * Returns the number of zero bits following the lowest-order ("rightmost") one-bit
 * in the binary representation of the value, or fully (8) if the value is zero.
 * Note that a byte value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun UByte.countTrailingZeroBits(): Int = toByte().countTrailingZeroBits()

/**
 * Returns the number of zero bits following the lowest-order ("rightmost") one-bit
 * in the binary representation of the value, or fully (64) if the value is zero.
 * Note that a long value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun ULong.countTrailingZeroBits(): Int = toLong().countTrailingZeroBits()

/**
 * Returns the number of zero bits following the lowest-order ("rightmost") one-bit
 * in the binary representation of the value, or fully (32) if the value is zero.
 * Note that an integer value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun UInt.countTrailingZeroBits(): Int = toInt().countTrailingZeroBits()

/**
 * Returns the number of zero bits following the lowest-order ("rightmost") one-bit
 * in the binary representation of the value, or fully (16) if the value is zero.
 * Note that a short value is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.5")
private inline fun UShort.countTrailingZeroBits(): Int = toShort().countTrailingZeroBits()

/**
 * Returns this value with bits rotated to the left for the [bitCount] number of bit positions.
 * It is equivalent to `this shl bitCount or this shr (UByte.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `11110000b.rotateLeft(4)` equals to `00001111b`.
 * Note that a [UByte] is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun UByte.rotateLeft(bitCount: Int): UByte = toByte().rotateLeft(bitCount).toUByte()

/**
 * Returns this value with bits rotated to the left for the [bitCount] number of bit positions.
 * It is equivalent to `this shl bitCount or this shr (UShort.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `0x1234.rotateLeft(bitCount = 8)` equals to `0x3412`.
 * Note that a [UShort] is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun UShort.rotateLeft(bitCount: Int): UShort = toShort().rotateLeft(bitCount).toUShort()

/**
 * Returns this value with bits rotated to the left for the [bitCount] number of bit positions.
 * It is equivalent to `this shl bitCount or this shr (UInt.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `0x12345678.rotateLeft(bitCount = 16)` equals to `0x56781234`.
 * Note that a UInt is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun UInt.rotateLeft(bitCount: Int): UInt = toInt().rotateLeft(bitCount).toUInt()

/**
 * Returns this value with bits rotated to the left for the [bitCount] number of bit positions.
 * It is equivalent to `this shl bitCount or this shr (ULong.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `0x1234567890abcdef.rotateLeft(bitCount = 32)` equals to `0x90abcdef12345678`.
 * Note that a ULong is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun ULong.rotateLeft(bitCount: Int): ULong = toLong().rotateLeft(bitCount).toULong()

/**
 * Returns this value with bits rotated to the right for the [bitCount] number of bit positions.
 * It is equivalent to `this shr bitCount or this shl (UByte.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `11110000b.rotateRight(4)` equals to `00001111b`.
 * Note that a [UByte] is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun UByte.rotateRight(bitCount: Int): UByte = toByte().rotateRight(bitCount).toUByte()

/**
 * Returns this value with bits rotated to the right for the [bitCount] number of bit positions.
 * It is equivalent to `this shr bitCount or this shl (UShort.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `0x1234.rotateRight(bitCount = 8)` equals to `0x3412`.
 * Note that a [UShort] is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun UShort.rotateRight(bitCount: Int): UShort = toShort().rotateRight(bitCount).toUShort()

/**
 * Returns this value with bits rotated to the right for the [bitCount] number of bit positions.
 * It is equivalent to `this shr bitCount or this shl (UInt.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `0x12345678.rotateRight(bitCount = 16)` equals to `0x56781234`.
 * Note that a UInt is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun UInt.rotateRight(bitCount: Int): UInt = toInt().rotateRight(bitCount).toUInt()

/**
 * Returns this value with bits rotated to the right for the [bitCount] number of bit positions.
 * It is equivalent to `this shr bitCount or this shl (ULong.SIZE_BITS - bitCount)`
 * but works for all values.
 * For example: `0x1234567890abcdef.rotateRight(bitCount = 32)` equals to `0x90abcdef12345678`.
 * Note that a ULong is always treated as an unsigned number in Kotlin.
 */
@SinceKotlin("1.6")
private inline fun ULong.rotateRight(bitCount: Int): ULong = toLong().rotateRight(bitCount).toULong()
