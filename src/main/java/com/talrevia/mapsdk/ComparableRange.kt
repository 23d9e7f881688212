package com.talrevia.mapsdk

/**
 * A range of values whose bounds are compared with [lessThanOrEqual].
 */
@SinceKotlin("1.1")
interface ComparableRange<T : Comparable<T>> : ClosedRange<T> {
    fun lessThanOrEqual(a: T, b: T): Boolean

    override operator fun contains(value: T): Boolean = lessThanOrEqual(start, value) && lessThanOrEqual(value, endInclusive)

    /**
     * A range whose start exceeds endInclusive is empty, so contains matches no value.
     */
    override fun isEmpty(): Boolean = !lessThanOrEqual(start, endInclusive)
}
