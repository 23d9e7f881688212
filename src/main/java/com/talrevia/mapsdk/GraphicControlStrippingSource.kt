package com.talrevia.mapsdk

class GraphicControlStrippingSource(delegate: h51) : tU(delegate) {

    private val buffer = ci()

    /**
     * True only when the buffer holds at least byteCount bytes; only the shortfall is read from
     * the delegate.
     */
    private fun requireBytes(byteCount: Long): Boolean {
        if (buffer.size() >= byteCount) return true
        val remaining = byteCount - buffer.size()
        val read = super.a1(buffer, remaining)
        return read == remaining
    }

    private fun readBufferedBytes(sink: ci, byteCount: Long): Long {
        return CN0.v(buffer.a1(sink, byteCount), 0L)
    }

    private fun indexOfGraphicControlHeader(bytes: oj): Long {
        // Starting at -1 makes the first search begin at offset 0.
        var index = -1L
        while (true) {
            // Resuming one past a rejected match keeps the scan from stopping on the same offset.
            index = buffer.A(bytes.t(0), index + 1)
            if (index == -1L)
                return index
            // A match only counts once all bytes of the header are buffered and equal.
            if (requireBytes(bytes.t0().toLong()) && buffer.n(index, bytes))
                return index
        }
    }

    override fun a1(sink: ci, byteCount: Long): Long {
        requireBytes(byteCount)
        // A buffer still empty after filling means end of input, unless zero bytes were asked for.
        if (buffer.size() == 0L) {
            val read = byteCount != 0L
            if (read) {
                return -1L
            }
            return 0L
        }
        var totalRead = 0L
        var index = -1L
        while (true) {
            index = indexOfGraphicControlHeader(GRAPHIC_CONTROL_HEADER)
            if (index == -1L)
                break

            // Copy everything up to the end of the header.
            totalRead += readBufferedBytes(sink, index + PREFIX_LENGTH)
            // Five bytes past the header keep offset 4 readable for the terminator check.
            if (requireBytes(PREFIX_LENGTH + 1L)) {
                // Check the terminator and the frame delay that follow the header.
                val terminator = buffer.T(PREFIX_LENGTH.toLong()) == 0.toByte()
                // Offsets 1 and 2 hold the delay low byte first; 0x01, 0x00 gives 1, which is
                // below 2 and is rewritten.
                val delay = ((si1.h(buffer.T(2L)).toInt() and 0xff) shl 8) or
                        (si1.h(buffer.T(1L)).toInt() and 0xff)
                if (terminator && delay < SUFFIX_LENGTH) {
                    // Replace a too short frame delay and write the rest of the header.
                    sink.writeByte(buffer.T(0L).toInt())
                    // Low byte 10 and high byte 0 make the written delay 10.
                    sink.writeByte(NEWLINE_BYTE)
                    sink.writeByte(0)

                    // Skip the bytes that were rewritten.
                    buffer.skip(3L)
                }
            }
        }
        // Copies what follows the last header, up to the rest of the request.
        if (totalRead < byteCount) {
            totalRead += readBufferedBytes(sink, byteCount - totalRead)
        }
        // Nothing copied is reported as end of input.
        if (totalRead == 0L) {
            return -1L
        } else {
            return totalRead
        }
    }

    private companion object {
        private const val PREFIX_LENGTH = 4
        private const val SUFFIX_LENGTH = 2
        private const val NEWLINE_BYTE = 10
        private val GRAPHIC_CONTROL_HEADER = oj.d
                .i("0021F904")
    }
}
