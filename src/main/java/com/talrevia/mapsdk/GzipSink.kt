/*
 * Wraps a sink so that the bytes written to it come out in gzip format. The constructor writes a
 * fixed ten-byte header. Each write first feeds the raw bytes to a CRC32 and then passes them to a
 * raw-deflate sink. Close finishes the deflate stream and appends the checksum and the input
 * length as the trailer. The header and trailer go through the same buffered sink that the
 * deflater writes into, so they stay in order around the compressed data.
 */
package com.talrevia.mapsdk

import java.util.zip.CRC32
import java.util.zip.Deflater

class GzipSink(
    sink: Sink
) : Sink {

    private val bufferedSink = RealBufferedSink(sink)

    @get:JvmName("deflater")
    val deflater = Deflater(
        Rr1.b(),
        /*nowrap =*/ true
    )
    private val deflaterSink = DeflaterSink(bufferedSink, deflater)
    private val crc = CRC32()

    private var closed = false

    init {
        // gzip header
        with (bufferedSink.buffer) {
            writeShort(0x1f8b)      // ID1ID2
            writeByte(8)            // CM       Compression Method
            writeByte(0)            // FLG      Flags
            writeInt(0)             // MTIME    Modification Time
            writeByte(0)            // XFL      Extra Flags
            writeByte(0)            // OS       Operating System
        }
    }

    /**
     * Walks the buffer's segment chain from its head and feeds each segment's readable bytes until
     * byteCount is covered. It must run before deflaterSink.write consumes the source.
     */
    private fun updateCrc(buffer: Buffer, byteCount: Long) {
        with (buffer) {
            var head = buffer.head!!
            var bytesRemaining = byteCount

            while (bytesRemaining > 0L) {
                val length = minOf(bytesRemaining, (head.limit - head.pos).toLong()).toInt()
                crc.update(head.data, head.pos, length)
                bytesRemaining -= length

                head = head.next!!
            }
        }
    }

    private fun writeFooter() {
        with (bufferedSink) {
            writeIntLe(crc.value.toInt())
            // Gzip records the input size modulo 2^32, so toInt keeps only the low 32 bits.
            writeIntLe(deflater.bytesRead.toInt())
        }
    }

    override fun timeout(): Timeout {
        return bufferedSink.timeout()
    }

    @JvmName("-deprecated_deflater")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "deflater"),
        level = DeprecationLevel.ERROR
    )
    fun deflater(): Deflater = deflater

    override fun close() {
        if (closed) return

        // Each cleanup step runs even if an earlier one throws. The first failure is kept and
        // rethrown after closed is set, so a second close returns at once.
        var thrown: Throwable? = null

        try {
            deflaterSink.finishDeflate()
            writeFooter()
        } catch (e: Throwable) {
            thrown = e
        }


        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) {
                thrown = e
            }
        }

        try {
            bufferedSink.close()
        } catch (e: Throwable) {
            if (thrown == null) {
                thrown = e
            }
        }

        closed = true

        if (thrown != null) throw thrown
    }

    override fun flush() {
        deflaterSink.flush()
    }

    override fun write(source: Buffer, byteCount: Long) {
        when {
            byteCount < 0               -> throw IllegalArgumentException("byteCount < 0: $byteCount")
            byteCount == 0L             -> return
            else                        -> {
                updateCrc(source, byteCount)
                deflaterSink.write(source, byteCount)
            }
        }

    }
}
