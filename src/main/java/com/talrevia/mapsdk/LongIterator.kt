package com.talrevia.mapsdk

/**
 * An iterator over a sequence of values of type `Long`.
 */
abstract class LongIterator : Iterator<Long> {
    /**
     * Final, so next() always boxes the value from nextLong().
     */
    override final fun next(): Long = nextLong()

    /**
     * Returns the next value in the sequence without boxing.
     */
    abstract public fun nextLong(): Long
}
