/*
 * Walks a DoubleArray from front to back, turning an out-of-range read into
 * NoSuchElementException.
 */
package com.talrevia.mapsdk

import java.util.NoSuchElementException

private class DoubleArrayIterator(private val array: DoubleArray) : DoubleList() {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextDouble(): Double {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoing the increment keeps index at size, so later calls throw again.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
