/*
 * Readings are nanoseconds since the object was first initialized. Adjusting, differencing and
 * elapsed-time calls pass these readings to SaturatingMath in nanoseconds.
 */
package com.talrevia.mapsdk

@SinceKotlin("1.3")
object MonotonicTimeSource : TimeSource.WithComparableMarks {

    /**
     * Captured when the object is initialized, so the first reads are close to zero.
     */
    private val startNanos = System.nanoTime()

    private fun elapsedNanos(): Long = System.nanoTime() - startNanos

    fun adjustReading(timeMark: Long, duration: Long): Long =
        TimeSource.Monotonic.ValueTimeMark.of(SaturatingMath.add(timeMark, DurationUnit.NANOSECONDS, duration))

    fun differenceBetween(one: Long, another: Long): Long =
        SaturatingMath.originsDifference(one, another, DurationUnit.NANOSECONDS)

    fun elapsedFrom(timeMark: Long): Long =
        SaturatingMath.difference(elapsedNanos(), timeMark, DurationUnit.NANOSECONDS)

    fun read(): Long = TimeSource.Monotonic.ValueTimeMark.of(elapsedNanos())

    override fun markNow(): ComparableTimeMark = TimeSource.Monotonic.ValueTimeMark.box(read())

    override fun toString(): String = "TimeSource(System.nanoTime())"
}
