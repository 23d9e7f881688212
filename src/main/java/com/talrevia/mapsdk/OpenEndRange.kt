package com.talrevia.mapsdk

/**
 * A range of values of type `T`, bounded by [start] and by the excluded [endExclusive].
 * Membership and emptiness come from the default implementations of [OpenRange].
 */
internal open class OpenEndRange<T: Comparable<T>>(
    override val start: T,
    override val endExclusive: T,
) : OpenRange<T> {

    /**
     * All empty ranges are equal to each other, whatever their bounds, so an empty range never
     * compares by start and endExclusive.
     */
    override fun equals(other: Any?): Boolean =
        other is OpenEndRange<*> &&
            (isEmpty() && other.isEmpty() ||
                start == other.start && endExclusive == other.endExclusive)

    /**
     * Every empty range hashes to -1, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endExclusive.hashCode()

    override fun toString(): String = "$start..<$endExclusive"
}
