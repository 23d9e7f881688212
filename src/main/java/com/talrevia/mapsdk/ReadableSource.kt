/*
 * A closeable byte source that reads into an Okio Buffer under a Timeout, with IOException
 * declared on reads and close.
 */
package com.talrevia.mapsdk

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

interface ReadableSource : Closeable {
    fun timeout(): Timeout

    @Throws(IOException::class)
    fun read(sink: Buffer, byteCount: Long): Long

    @Throws(IOException::class)
    override fun close()
}
