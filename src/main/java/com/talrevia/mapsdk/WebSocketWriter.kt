package com.talrevia.mapsdk

import java.io.Closeable
import java.io.IOException
import java.util.Random

/**
 * Writes WebSocket frames to sink. Client frames are masked with a fresh random 4-byte key per
 * frame.
 */
class WebSocketWriter(
    private val isClient: Boolean,
    val sink: BufferedSink,
    val random: Random,
    private val perMessageDeflate: Boolean,
    private val noContextTakeover: Boolean,
    private val minimumDeflateSize: Long,
) : Closeable {
    /** The [Buffer] of [sink]. Write to this and then flush/emit [sink].  */
    private val sinkBuffer: Buffer = sink.buffer
    private var closed = false
    private val maskKey: ByteArray?
    private val cursor: Buffer.UnsafeCursor?

    /**
     * The deflater is reused for all messages and created on first use.
     */
    private var deflater: MessageDeflater? = null

    /** This scratch "writer" for the message enables mutation for compression.  */
    private val messageBuffer = Buffer()

    init {
        maskKey = if (isClient) ByteArray(4) else null
        cursor = if (isClient) Buffer.UnsafeCursor() else null
    }

    /**
     * Send a ping with the supplied `payload`.
     */
    @Throws(IOException::class)
    fun writePing(payload: ByteString) {
        writeFrame(9, payload)
    }

    /**
     * Send a pong with the supplied `payload`.
     */
    @Throws(IOException::class)
    fun writePong(payload: ByteString) {
        writeFrame(10, payload)
    }

    /**
     * Send a close frame with optional code and reason.
     *
     * @param code Status code, or 0.
     * @param reason Reason for shutting down or `null`.
     */
    @Throws(IOException::class)
    fun writeClose(code: Int, reason: ByteString?) {
        var payload = ByteString.EMPTY
        if (code != 0 || reason != null) {
            if (code != 0) {
                WebSocketProtocol.validateCloseCode(code)
            }
            val buffer = Buffer()
            buffer.writeShort(code)
            if (reason != null) {
                buffer.write(reason)
            }
            payload = buffer.readByteString()
        }
        try {
            writeFrame(8, payload)
        } finally {
            // Set even when the write throws, so no frame can follow a close attempt.
            closed = true
        }
    }

    @Throws(IOException::class)
    private fun writeFrame(opcode: Int, payload: ByteString) {
        if (closed) throw IOException("closed")
        val length = payload.size.toLong()
        // Control frames must fit the 7-bit length field, so their payload is at most 125 bytes.
        require(length <= 125) { "Payload size must be less than or equal to 125" }
        // 0x80 is the FIN bit.
        sinkBuffer.writeByte(opcode or 0x80) // Assume FIN and !RSV.
        if (isClient) {
            // On a client, 0x80 in the second byte is the mask bit.
            sinkBuffer.writeByte(length.toInt() or 0x80)
            random.nextBytes(maskKey!!)
            sinkBuffer.write(maskKey)
            if (length > 0L) {
                val payloadStart = sinkBuffer.size
                sinkBuffer.write(payload)
                sinkBuffer.readAndWriteUnsafe(cursor!!)
                // Masks only the payload just appended, starting at payloadStart, in place in the
                // sink buffer.
                cursor.seek(payloadStart)
                WebSocketProtocol.toggleMask(cursor, maskKey)
                cursor.close()
            }
        } else {
            sinkBuffer.writeByte(length.toInt())
            sinkBuffer.write(payload)
        }
        sink.flush()
    }

    /**
     * Writes a message as a single frame, deflating it when enabled and masking it on the client.
     */
    @Throws(IOException::class)
    fun writeMessageFrame(formatOpcode: Int, data: ByteString) {
        if (closed) throw IOException("closed")

        // messageBuffer is fully drained into sinkBuffer at the end of this method, so it is empty
        // on the next call.
        messageBuffer.write(data)

        var b0 = formatOpcode or 0x80
        // The threshold is tested on the uncompressed size. The length written below is taken
        // after deflating.
        if (perMessageDeflate && data.size >= minimumDeflateSize) {
            val thisDeflater = deflater ?: MessageDeflater(noContextTakeover).also { deflater = it }
            thisDeflater.deflate(messageBuffer)
            // 0x40 is RSV1, which marks the message as compressed.
            b0 = b0 or 0x40
        }

        val dataLength = messageBuffer.size
        sinkBuffer.writeByte(b0)

        var b1 = 0
        if (isClient) {
            b1 = b1 or 0x80
        }
        // Lengths up to 125 go inline. Up to 65535 use 126 plus 2 bytes, and larger use 127 plus 8
        // bytes. For example, 300 gives 0x7e then 0x012C.
        if (dataLength <= 125L) {
            b1 = b1 or dataLength.toInt()
            sinkBuffer.writeByte(b1)
        } else if (dataLength <= 65535L) {
            b1 = b1 or 0x7e
            sinkBuffer.writeByte(b1)
            sinkBuffer.writeShort(dataLength.toInt())
        } else {
            b1 = b1 or 0x7f
            sinkBuffer.writeByte(b1)
            sinkBuffer.writeLong(dataLength)
        }

        if (isClient) {
            random.nextBytes(maskKey!!)
            sinkBuffer.write(maskKey)

            if (dataLength > 0L) {
                messageBuffer.readAndWriteUnsafe(cursor!!)
                cursor.seek(0L)
                WebSocketProtocol.toggleMask(cursor, maskKey)
                cursor.close()
            }
        }

        sinkBuffer.write(messageBuffer, dataLength)

        sink.emit()
    }

    override fun close() {
        // Releases only the deflater. sink is left open.
        deflater?.close()
    }

}
