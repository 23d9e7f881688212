package com.talrevia.mapsdk

/** Unsigned 32-bit integer backed by an [Int]. */
@SinceKotlin("1.5")
@JvmInline
@Suppress("NOTHING_TO_INLINE")
value class UnsignedInt @PublishedApi internal constructor(@PublishedApi internal val data: Int) : Comparable<UnsignedInt> {

    /**
     * The comparison is unsigned, so MAX_VALUE (bits of -1) orders above 0 instead of below it.
     */
    override operator fun compareTo(other: UnsignedInt): Int = UIntMath.compareUnsigned(data, other.data)

    /**
     * The mask stops sign extension. Byte 0x80 (-128 as a signed Byte) compares as 128.
     */
    operator inline fun compareTo(other: UnsignedByte): Int =
        Integer.compareUnsigned(data, other.data.toInt() and 0xFF)

    /**
     * The same masking applies for 16 bits: Short -1 compares as 65535.
     */
    operator inline fun compareTo(other: UnsignedShort): Int =
        Integer.compareUnsigned(data, other.data.toInt() and 0xFFFF)

    /**
     * Both sides are widened to 64 bits, with this value masked to its low 32 bits. For example,
     * data -1 becomes 4294967295 before the unsigned Long comparison.
     */
    operator inline fun compareTo(other: UnsignedLong): Int =
        java.lang.Long.compareUnsigned(data.toLong() and 0xFFFF_FFFFL, other.data)

    /** Adds the other value to this value. */
    operator inline fun plus(other: UnsignedByte): UnsignedInt = UnsignedInt(data + (other.data.toInt() and 0xFF))

    /** Adds the other value to this value. */
    operator inline fun plus(other: UnsignedShort): UnsignedInt = UnsignedInt(data + (other.data.toInt() and 0xFFFF))

    /** Adds the other value to this value. */
    operator inline fun plus(other: UnsignedInt): UnsignedInt = UnsignedInt(data + other.data)

    /** Adds the other value to this value. */
    operator inline fun plus(other: UnsignedLong): UnsignedLong =
        UnsignedLong((data.toLong() and 0xFFFF_FFFFL) + other.data)

    /** Subtracts the other value from this value. */
    operator inline fun minus(other: UnsignedByte): UnsignedInt = UnsignedInt(data - (other.data.toInt() and 0xFF))

    /** Subtracts the other value from this value. */
    operator inline fun minus(other: UnsignedShort): UnsignedInt = UnsignedInt(data - (other.data.toInt() and 0xFFFF))

    /** Subtracts the other value from this value. */
    operator inline fun minus(other: UnsignedInt): UnsignedInt = UnsignedInt(data - other.data)

    /** Subtracts the other value from this value. */
    operator inline fun minus(other: UnsignedLong): UnsignedLong =
        UnsignedLong((data.toLong() and 0xFFFF_FFFFL) - other.data)

    /** Multiplies this value by the other value. */
    operator inline fun times(other: UnsignedByte): UnsignedInt = UnsignedInt(data * (other.data.toInt() and 0xFF))

    /** Multiplies this value by the other value. */
    operator inline fun times(other: UnsignedShort): UnsignedInt = UnsignedInt(data * (other.data.toInt() and 0xFFFF))

    /** Multiplies this value by the other value. */
    operator inline fun times(other: UnsignedInt): UnsignedInt = UnsignedInt(data * other.data)

    /** Multiplies this value by the other value. */
    operator inline fun times(other: UnsignedLong): UnsignedLong =
        UnsignedLong((data.toLong() and 0xFFFF_FFFFL) * other.data)

    /** Divides this value by the other value, truncating the result to an integer. */
    operator inline fun div(other: UnsignedByte): UnsignedInt =
        UnsignedInt(Integer.divideUnsigned(data, other.data.toInt() and 0xFF))

    /** Divides this value by the other value, truncating the result to an integer. */
    operator inline fun div(other: UnsignedShort): UnsignedInt =
        UnsignedInt(Integer.divideUnsigned(data, other.data.toInt() and 0xFFFF))

    /** Divides this value by the other value, truncating the result to an integer. */
    operator inline fun div(other: UnsignedInt): UnsignedInt = UIntMath.divideUnsignedValue(this, other)

    /** Divides this value by the other value, truncating the result to an integer. */
    operator inline fun div(other: UnsignedLong): UnsignedLong =
        UnsignedLong(java.lang.Long.divideUnsigned(data.toLong() and 0xFFFF_FFFFL, other.data))

    /** Calculates the remainder of dividing this value by the other value. */
    operator inline fun rem(other: UnsignedByte): UnsignedInt =
        UnsignedInt(Integer.remainderUnsigned(data, other.data.toInt() and 0xFF))

    /** Calculates the remainder of dividing this value by the other value. */
    operator inline fun rem(other: UnsignedShort): UnsignedInt =
        UnsignedInt(Integer.remainderUnsigned(data, other.data.toInt() and 0xFFFF))

    /** Calculates the remainder of dividing this value by the other value. */
    operator inline fun rem(other: UnsignedInt): UnsignedInt = UIntMath.remainderUnsignedValue(this, other)

    /** Calculates the remainder of dividing this value by the other value. */
    operator inline fun rem(other: UnsignedLong): UnsignedLong =
        UnsignedLong(java.lang.Long.remainderUnsigned(data.toLong() and 0xFFFF_FFFFL, other.data))

    /**
     * With no negative values, floor division equals truncating division. A zero divisor throws
     * ArithmeticException.
     */
    inline fun floorDiv(other: UnsignedByte): UnsignedInt =
        UnsignedInt(Integer.divideUnsigned(data, other.data.toInt() and 0xFF))

    inline fun floorDiv(other: UnsignedShort): UnsignedInt =
        UnsignedInt(Integer.divideUnsigned(data, other.data.toInt() and 0xFFFF))

    /**
     * Same result as div. A zero divisor throws ArithmeticException.
     */
    inline fun floorDiv(other: UnsignedInt): UnsignedInt = UnsignedInt(Integer.divideUnsigned(data, other.data))

    /**
     * The result is UnsignedLong because the divisor may exceed the 32-bit range.
     */
    inline fun floorDiv(other: UnsignedLong): UnsignedLong =
        UnsignedLong(java.lang.Long.divideUnsigned(data.toLong() and 0xFFFF_FFFFL, other.data))

    /**
     * The remainder is always smaller than the divisor, so it fits the divisor's type. For
     * example, 300 mod 200 = 100 fits in a byte.
     */
    inline fun mod(other: UnsignedByte): UnsignedByte =
        UnsignedByte(Integer.remainderUnsigned(data, other.data.toInt() and 0xFF).toByte())

    /**
     * Narrowing to Short loses nothing, since the remainder is below a 16-bit divisor.
     */
    inline fun mod(other: UnsignedShort): UnsignedShort =
        UnsignedShort(Integer.remainderUnsigned(data, other.data.toInt() and 0xFFFF).toShort())

    /**
     * For unsigned operands mod and rem agree, as no negative remainder can occur.
     */
    inline fun mod(other: UnsignedInt): UnsignedInt = UnsignedInt(Integer.remainderUnsigned(data, other.data))

    /**
     * The remainder is below the divisor, but it stays UnsignedLong to keep the divisor's width.
     */
    inline fun mod(other: UnsignedLong): UnsignedLong =
        UnsignedLong(java.lang.Long.remainderUnsigned(data.toLong() and 0xFFFF_FFFFL, other.data))

    /** Increments this value. */
    public inline operator fun inc(): UnsignedInt = UnsignedInt(data.inc())

    /** Decrements this value. */
    public inline operator fun dec(): UnsignedInt = UnsignedInt(data.dec())

    /** Creates a range from this value to the specified [other] value. */
    public inline operator fun rangeTo(other: UnsignedInt): UnsignedIntRange = UnsignedIntRange(this, other)

    /** Creates a range from this value until the specified [other] value. */
    @SinceKotlin("1.9")
    public inline operator fun rangeUntil(other: UnsignedInt): UnsignedIntRange = this until other

    /** Shifts this value left by the [bitCount] number of bits. */
    public infix inline fun shl(bitCount: Int): UnsignedInt = UnsignedInt(this.data.shl(bitCount))

    /**
     * Shifts this value right by the [bitCount] number of bits, filling the leftmost bits with zeros.
     */
    public infix inline fun shr(bitCount: Int): UnsignedInt = UnsignedInt(this.data.ushr(bitCount))

    /** Performs a bitwise AND operation between the two values. */
    public infix inline fun and(other: UnsignedInt): UnsignedInt = UnsignedInt(this.data.and(other.data))

    /** Performs a bitwise OR operation between the two values. */
    public infix inline fun or(other: UnsignedInt): UnsignedInt = UnsignedInt(this.data.or(other.data))

    /** Performs a bitwise XOR operation between the two values. */
    public infix inline fun xor(other: UnsignedInt): UnsignedInt = UnsignedInt(this.data.xor(other.data))

    /** Inverts the bits in this value. */
    public inline fun inv(): UnsignedInt = UnsignedInt(data.inv())

    /**
     * Only the low 8 bits are kept. For example, 300 (0x12C) becomes 44 (0x2C).
     */
    public inline fun toByte(): Byte = data.toByte()

    /**
     * Converts this value to [Short].
     * If this value is less than or equals to [Short.MAX_VALUE], the resulting `Short` value represents
     * the same numerical value as this value.
     *
     * The resulting `Short` value is represented by
     * the least significant 16 bits of this value.
     */
    public inline fun toShort(): Short = data.toShort()

    /**
     * Converts this value to [Int].
     * If this value is less than or equals to [Int.MAX_VALUE], the resulting `Int` value represents
     * the same numerical value as this value.
     *
     * The resulting `Int` value has the same binary representation as this value.
     */
    public inline fun toInt(): Int = data

    /** Converts this value to [Long]. */
    public inline fun toLong(): Long = data.toLong() and 0xFFFF_FFFFL

    /** Converts this value to [Float]. */
    public inline fun toFloat(): Float = toDouble().toFloat()

    /** Converts this value to [Double]. */
    public inline fun toDouble(): Double = UIntMath.toDoubleUnsigned(data)

    /**
     * Converts this value to [UnsignedByte].
     *
     * The resulting value has the same binary representation as the least significant byte of this value.
     */
    public inline fun toUByte(): UnsignedByte = UnsignedByte(data.toByte())

    /**
     * Converts this value to [UnsignedShort].
     *
     * The resulting value has the same binary representation as the least significant 2 bytes of this value.
     */
    public inline fun toUShort(): UnsignedShort = UnsignedShort(data.toShort())

    /**
     * Returns this value.
     */
    public inline fun toUInt(): UnsignedInt = this

    /**
     * Converts this value to [UnsignedLong].
     *
     * The resulting value has the same numerical value.
     */
    public inline fun toULong(): UnsignedLong = UnsignedLong(data.toLong() and 0xFFFF_FFFFL)

    /**
     * Formatted through a masked Long so values above Int.MAX_VALUE print positive. MAX_VALUE
     * prints 4294967295, not -1.
     */
    override fun toString(): String = (data.toLong() and 0xFFFF_FFFFL).toString()

    /**
     * MAX_VALUE is stored as Int -1, all 32 bits set, which is 4294967295 unsigned. Arithmetic
     * wraps modulo 2^32 between MIN_VALUE and MAX_VALUE.
     */
    public companion object {
        /**
         * The minimum value an instance of UnsignedInt can have.
         */
        public val MIN_VALUE: UnsignedInt = UnsignedInt(0)

        /**
         * The maximum value an instance of UnsignedInt can have.
         */
        public val MAX_VALUE: UnsignedInt = UnsignedInt(-1)

        /**
         * The number of bytes used to represent an instance of UnsignedInt in a binary form.
         */
        public const val SIZE_BYTES: Int = Int.SIZE_BYTES

        /**
         * The number of bits used to represent an instance of UnsignedInt in a binary form.
         */
        public const val SIZE_BITS: Int = Int.SIZE_BITS
    }
}
