/*
 * Typed minimum and maximum helpers for Byte, Short, Int, Long, Float, Double and any Comparable
 * type, all delegating to the standard library's maxOf and minOf. Each type has a two-argument
 * form, a three-argument form that nests two comparisons, and a vararg form that folds the extra
 * values over the first. Because a first argument is required, the vararg forms stay defined when
 * no extras are given and then return that argument.
 */
package com.talrevia.mapsdk

public fun maxByte(a: Byte, b: Byte): Byte = maxOf(a, b)

public fun maxByte3(a: Byte, b: Byte, c: Byte): Byte = maxOf(a, maxOf(b, c))

/**
 * Folds left, keeping the running maximum: with a=3 and other=[7,5], max becomes 7 and then stays
 * 7. An empty other returns a unchanged.
 */
public fun maxByteVararg(a: Byte, vararg other: Byte): Byte = other.fold(a) { max, v -> maxOf(max, v) }
/**
 * Follows the standard Double rule: if either argument is NaN the result is NaN, and 0.0 ranks
 * above -0.0.
 */
public fun maxDouble(a: Double, b: Double): Double = maxOf(a, b)

public fun maxDouble3(a: Double, b: Double, c: Double): Double = maxOf(a, maxOf(b, c))

public fun maxDoubleVararg(a: Double, vararg other: Double): Double = other.fold(a) { max, v -> maxOf(max, v) }
/**
 * Same NaN and signed-zero rule as the Double form.
 */
public fun maxFloat(a: Float, b: Float): Float = maxOf(a, b)

public fun maxFloat3(a: Float, b: Float, c: Float): Float = maxOf(a, maxOf(b, c))

public fun maxFloatVararg(a: Float, vararg other: Float): Float = other.fold(a) { max, v -> maxOf(max, v) }
public fun maxInt(a: Int, b: Int): Int = maxOf(a, b)

/**
 * maxInt3(2, 9, 4) first computes maxOf(9, 4) = 9, then maxOf(2, 9) = 9.
 */
public fun maxInt3(a: Int, b: Int, c: Int): Int = maxOf(a, maxOf(b, c))

public fun maxIntVararg(a: Int, vararg other: Int): Int = other.fold(a) { max, v -> maxOf(max, v) }
public fun maxLong(a: Long, b: Long): Long = maxOf(a, b)

public fun maxLong3(a: Long, b: Long, c: Long): Long = maxOf(a, maxOf(b, c))

public fun maxLongVararg(a: Long, vararg other: Long): Long = other.fold(a) { max, v -> maxOf(max, v) }
/**
 * When a and b compare equal, maxOf returns a, so ties keep the first argument.
 */
public fun <T : Comparable<T>> maxComparable(a: T, b: T): T = maxOf(a, b)

public fun <T : Comparable<T>> maxComparable3(a: T, b: T, c: T): T = maxOf(a, maxOf(b, c))

/**
 * At each fold step, an equal value leaves the running max in place, so the earliest of several
 * equal maxima is returned.
 */
public fun <T : Comparable<T>> maxComparableVararg(a: T, vararg other: T): T = other.fold(a) { max, v -> maxOf(max, v) }

public fun maxShort(a: Short, b: Short): Short = maxOf(a, b)

public fun maxShort3(a: Short, b: Short, c: Short): Short = maxOf(a, maxOf(b, c))

public fun maxShortVararg(a: Short, vararg other: Short): Short = other.fold(a) { max, v -> maxOf(max, v) }

/**
 * Bytes compare as signed values, so minByte(-1, 127) is -1.
 */
public fun minByte(a: Byte, b: Byte): Byte = minOf(a, b)

public fun minByte3(a: Byte, b: Byte, c: Byte): Byte = minOf(a, minOf(b, c))

public fun minByteVararg(a: Byte, vararg other: Byte): Byte = other.fold(a) { min, v -> minOf(min, v) }
/**
 * A NaN argument yields NaN, and -0.0 ranks below 0.0.
 */
public fun minDouble(a: Double, b: Double): Double = minOf(a, b)

public fun minDouble3(a: Double, b: Double, c: Double): Double = minOf(a, minOf(b, c))

public fun minDoubleVararg(a: Double, vararg other: Double): Double = other.fold(a) { min, v -> minOf(min, v) }
public fun minFloat(a: Float, b: Float): Float = minOf(a, b)

public fun minFloat3(a: Float, b: Float, c: Float): Float = minOf(a, minOf(b, c))

public fun minFloatVararg(a: Float, vararg other: Float): Float = other.fold(a) { min, v -> minOf(min, v) }
public fun minInt(a: Int, b: Int): Int = minOf(a, b)

public fun minInt3(a: Int, b: Int, c: Int): Int = minOf(a, minOf(b, c))

/**
 * minIntVararg(5, 8, 1, 3) moves the running min through 5, 5, 1, 1 and returns 1.
 */
public fun minIntVararg(a: Int, vararg other: Int): Int = other.fold(a) { min, v -> minOf(min, v) }
public fun minLong(a: Long, b: Long): Long = minOf(a, b)

public fun minLong3(a: Long, b: Long, c: Long): Long = minOf(a, minOf(b, c))

public fun minLongVararg(a: Long, vararg other: Long): Long = other.fold(a) { min, v -> minOf(min, v) }
public fun <T : Comparable<T>> minComparable(a: T, b: T): T = minOf(a, b)

public fun <T : Comparable<T>> minComparable3(a: T, b: T, c: T): T = minOf(a, minOf(b, c))

/**
 * Ties keep the earliest equal argument, which matters when equal values are distinct objects.
 */
public fun <T : Comparable<T>> minComparableVararg(a: T, vararg other: T): T = other.fold(a) { min, v -> minOf(min, v) }

public fun minShort(a: Short, b: Short): Short = minOf(a, b)

public fun minShort3(a: Short, b: Short, c: Short): Short = minOf(a, minOf(b, c))

public fun minShortVararg(a: Short, vararg other: Short): Short = other.fold(a) { min, v -> minOf(min, v) }
