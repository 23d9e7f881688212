/*
 * Steps from first toward last by a signed step and stops once last itself has been returned.
 */
package com.talrevia.mapsdk

/** An iterator over a progression of values of type `ULong`. */
@SinceKotlin("1.3")
private class UnsignedLongRangeIterator(first: ULong,
                                        private val last: ULong,
                                        step: Long) : Iterator<ULong> {

    /**
     * The range is empty when the step points away from last, for example first 5, last 3, step 1.
     */
    private var hasNextValue: Boolean = if (step > 0) first <= last else first >= last
    private val step: ULong = step.toULong()
    private var nextValue: ULong = if (hasNextValue) first else last

    override fun hasNext(): Boolean = hasNextValue

    override fun next(): ULong {
        return nextLong()
    }

    fun nextLong(): ULong {
        val value = nextValue
        if (value == last) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        }
        else {
            // A negative step becomes a huge ULong, so the addition wraps around: a step of -2
            // subtracts 2.
            nextValue += step
        }
        return value
    }

}
