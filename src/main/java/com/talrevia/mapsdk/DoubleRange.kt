/*
 * Implements a closed range of doubles using plain comparisons, treating inverted or NaN-bounded
 * ranges as empty.
 */
package com.talrevia.mapsdk

// Primitive double ranges
internal class DoubleRange(
    override val start: Double,
    override val endInclusive: Double
) : ClosedFloatingPointRange<Double> {

    override fun lessThanOrEquals(a: Double, b: Double): Boolean = a <= b
    override fun contains(value: Double): Boolean = value >= start && value <= endInclusive
    /**
     * The negation makes any range with a NaN bound empty, since NaN fails every comparison.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)
    /**
     * All empty ranges are equal whatever their bounds, e.g. 2.0..1.0 equals 5.0..0.0.
     */
    override fun equals(other: Any?): Boolean = other is DoubleRange && (isEmpty() && other.isEmpty() || start == other.start && endInclusive == other.endInclusive)
    /**
     * Empty ranges share -1 so hashing agrees with equals.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    override fun toString(): String = "$start..$endInclusive"
}
