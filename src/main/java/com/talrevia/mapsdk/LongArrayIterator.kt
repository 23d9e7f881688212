/*
 * Iterates over a LongArray in order, starting from index zero.
 */
package com.talrevia.mapsdk

import java.util.NoSuchElementException

private class LongArrayIterator(private val values: LongArray) : LongIterator() {
    private var index = 0

    override fun hasNext(): Boolean = index < values.size
    override fun nextLong(): Long {
        try {
            return values[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so that a failed call leaves index at the array size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
