/*
 * Collects Boolean values into a BooleanArray, calling ensureCapacity from GrowableBuffer before
 * each write, then copies them into a new array of totalSize() length.
 */
package com.talrevia.mapsdk

class BooleanArrayBuilder (bufferSize: Int) : GrowableBuffer<BooleanArray>(bufferSize) {
    private val buffer = BooleanArray(bufferSize)

    fun append(element: Boolean) {
        val position = position()

        ensureCapacity(position + 1)

        buffer[position] = element
    }

    override fun BooleanArray.sizeOf(): Int = size

    fun toArray(): BooleanArray = copyTo(buffer, BooleanArray(totalSize()))
}
