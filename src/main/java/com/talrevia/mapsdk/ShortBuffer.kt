/*
 * Appends short values one at a time into an array sized at construction, tracking the fill level
 * through GrowableBuffer's count.
 */
package com.talrevia.mapsdk

class ShortBuffer(size: Int) : GrowableBuffer<ShortArray>(size) {
    private val data = ShortArray(size)

    fun push(value: Short) {
        // The old count is the write index, so the first push fills slot 0.
        val position = count()
        setCount(position + 1)
        data[position] = value
    }

    override fun sizeOf(array: ShortArray) = array.size

    fun toArray() = copyTo(data, ShortArray(capacity()))
}
