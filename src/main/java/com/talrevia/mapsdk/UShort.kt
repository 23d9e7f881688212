/*
 * Wraps a signed Short and reads its same 16 bits as an unsigned value from 0 to 65535. Most
 * arithmetic and comparisons first widen both operands through toUInt or toULong. Widening masks
 * with 0xFFFF, so a negative stored short reads as a large value. Those operations return UInt or
 * ULong. The bitwise operators, inc, dec and the mod overloads that take UByte or UShort narrow
 * back to a small type. The companion supplies the bounds and size constants.
 */
package com.talrevia.mapsdk

import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or
import kotlin.experimental.xor

@JvmInline
@SinceKotlin("1.5")
public value class UShort @PublishedApi internal constructor(@PublishedApi internal val data: Short) : Comparable<UShort> {
    public companion object {
        public val MIN_VALUE: UShort = UShort(0.toShort())
        /**
         * -1 as a Short has all 16 bits set, which toInt masks to 65535.
         */
        public val MAX_VALUE: UShort = UShort((-1).toShort())
        public const val SIZE_BYTES: Int = 2
        public const val SIZE_BITS: Int = 16
    }
    @Suppress("OVERRIDE_BY_INLINE")
    public override inline operator fun compareTo(other: UShort): Int = this.toInt().compareTo(other.toInt())
    public inline operator fun minus(other: UByte): UInt = this.toUInt() - other.toUInt()
    /**
     * The UInt result wraps instead of going negative: 1 minus 2 gives 4294967295.
     */
    public inline operator fun minus(other: UShort): UInt = this.toUInt() - other.toUInt()
    public inline operator fun rem(other: UShort): UInt = this.toUInt() % other.toUInt()
    /**
     * The remainder is always smaller than other, so narrowing it to UByte here, or to UShort
     * below, loses no bits.
     */
    public inline fun mod(other: UByte): UByte = this.toUInt().mod(other.toUInt()).toUByte()
    public inline fun mod(other: UShort): UShort = this.toUInt().mod(other.toUInt()).toUShort()
    public inline infix fun or(other: UShort): UShort = UShort((this.data or other.data).toShort())
    public inline infix fun and(other: UShort): UShort = UShort(this.data and other.data)
    public inline operator fun plus(other: UByte): UInt = this.toUInt() + other.toUInt()
    public inline operator fun plus(other: ULong): ULong = this.toULong() + other
    public inline operator fun plus(other: UInt): UInt = this.toUInt() + other
    public inline operator fun plus(other: UShort): UInt = this.toUInt() + other.toUInt()
    /**
     * Both ends widen to UInt, so the range includes other and yields UInt values.
     */
    public inline operator fun rangeTo(other: UShort): UIntRange = UIntRange(this.toUInt(), other.toUInt())
    @SinceKotlin("1.9")
    public inline operator fun rangeUntil(other: UShort): UIntRange = this.toUInt() until other.toUInt()
    public inline infix fun rem(other: UByte): UInt = this.toUInt() % other.toUInt()
    public inline infix fun div(other: ULong): ULong = this.toULong().div(other)
    public inline infix fun floorDiv(other: ULong): ULong = this.toULong().floorDiv(other)
    public inline infix fun rem(other: ULong): ULong = this.toULong().rem(other)
    public inline infix fun mod(other: ULong): ULong = this.toULong().mod(other)
    public inline infix fun times(other: ULong): ULong = this.toULong() * other
    public inline infix fun div(other: UInt): UInt = this.toUInt() / other
    public inline infix fun floorDiv(other: UInt): UInt = this.toUInt().floorDiv(other)
    public inline infix fun floorDiv(other: UByte): UInt = this.toUInt().floorDiv(other.toUInt())
    public inline infix fun floorDiv(other: UShort): UInt = this.toUInt().floorDiv(other.toUInt())
    public inline infix fun rem(other: UInt): UInt = this.toUInt().rem(other)
    public inline infix fun mod(other: UInt): UInt = this.toUInt().mod(other)
    public inline infix fun times(other: UInt): UInt = this.toUInt() * other
    public inline infix fun times(other: UByte): UInt = this.toUInt() * other.toUInt()
    public inline infix fun times(other: UShort): UInt = this.toUInt() * other.toUInt()

    /**
     * Wraps through toShort: 32767 plus 1 stores -32768, which reads as 32768, and 65535 plus 1
     * becomes 0.
     */
    public inline operator fun inc(): UShort = UShort((data + 1).toShort())
    public inline fun toByte(): Byte = data.toByte()
    public inline fun toShort(): Short = data
    /**
     * The mask keeps only the low 16 bits, so a stored -1 becomes 65535 instead of sign-extending
     * to -1.
     */
    public inline fun toInt(): Int = data.toInt() and 0xFFFF
    public inline fun toLong(): Long = data.toLong() and 0xFFFF
    public inline fun toFloat(): Float = uintToDouble(this.toInt()).toFloat()
    public inline fun toDouble(): Double = uintToDouble(this.toInt())
    /**
     * Keeps only the low 8 bits: 300 becomes 44.
     */
    public inline fun toUByte(): UByte = UByte(data.toByte())
    public inline fun toUInt(): UInt = UInt(data.toInt() and 0xFFFF)
    public inline fun toULong(): ULong = ULong(data.toLong() and 0xFFFF)
    public inline fun toUShort(): UShort = this
    public inline operator fun compareTo(other: UByte): Int = this.toInt().compareTo(other.toInt())
    public inline operator fun compareTo(other: UInt): Int = this.toUInt().compareTo(other)
    public inline operator fun compareTo(other: ULong): Int = this.toULong().compareTo(other)
    public inline operator fun div(other: UByte): UInt = this.toUInt() / other.toUInt()
    public inline operator fun div(other: UShort): UInt = this.toUInt() / other.toUInt()
    /**
     * Flips all 16 bits, so 0 becomes 65535.
     */
    public inline fun inv(): UShort = UShort(data.inv())
    public inline infix fun xor(other: UShort): UShort = UShort((this.data xor other.data).toShort())
    /**
     * Wraps: 0 minus 1 stores -1, which reads as 65535.
     */
    public inline operator fun dec(): UShort = UShort((data - 1).toShort())
    public inline operator fun minus(other: UInt): UInt = this.toUInt() - other
    public inline operator fun minus(other: ULong): ULong = this.toULong() - other

    /**
     * Prints the unsigned value, so a stored -1 prints as 65535.
     */
    public override fun toString(): String = toInt().toString()
}
