package com.talrevia.mapsdk

import java.io.ByteArrayOutputStream

/**
 * A [java.io.ByteArrayOutputStream] that gives access to its internal buffer.
 */
internal class ExposedByteStream(size: Int) : ByteArrayOutputStream(size) {
    /**
     * Gets the internal buffer of the ByteArrayOutputStream, the buffer is not copied, so the data
     * in the buffer must not be modified.
     *
     * @return the internal buffer
     */
    val buffer: ByteArray
        get() = buf
}
