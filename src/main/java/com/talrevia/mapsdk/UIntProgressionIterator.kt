/*
 * Yields unsigned values from first toward last by a signed step, ending after last itself; last
 * must be reachable from first in whole steps.
 */
package com.talrevia.mapsdk

@SinceKotlin("1.3")
internal class UIntProgressionIterator(
    first: UInt,
    private val last: UInt,
    stepArg: Int
) : Iterator<UInt> {

    override fun hasNext(): Boolean = hasNextElement

    // UInt comparison is unsigned
    private var hasNextElement: Boolean =
        if (stepArg > 0) {
            first <= last
        } else {
            first >= last
        }

    override fun next(): UInt = nextInt()

    private val step: UInt
    private var nextValue = if (!hasNextElement) last else first

    private fun nextInt(): UInt {
        val value = nextValue
        if (value == last) {
            // Reached for an empty progression, or when next is called after last was already
            // returned.
            if (!hasNextElement) throw NoSuchElementException()
            hasNextElement = false
        } else {
            nextValue = value + step
        }
        return value
    }

    init {
        // A negative step wraps, e.g. -2 becomes 4294967294u, so wrapping addition of it subtracts
        // 2.
        step = stepArg.toUInt()
    }
}
