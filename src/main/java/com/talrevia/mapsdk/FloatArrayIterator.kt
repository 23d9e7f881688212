/*
 * Iterates over a float array from index 0 upward, returning one element per call to b.
 */
package com.talrevia.mapsdk

import java.util.NoSuchElementException

internal class FloatArrayIterator(private val array: FloatArray) : CS() {
    private var position = 0

    override fun hasNext(): Boolean {
        return position < array.size
    }

    override fun b(): Float {
        try {
            return array[position++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // The index was already incremented before the access threw, so this keeps position at
            // array.size and later calls keep throwing.
            position--
            throw NoSuchElementException(e.message)
        }
    }
}
