/*
 * Copies an exact byte count between a FileChannel and an okio Buffer, repeating the channel
 * transfer until the count is used up, because one call may move fewer bytes than asked.
 */
package com.talrevia.mapsdk

import java.io.IOException
import java.nio.channels.FileChannel
import okio.Buffer

class FileChannelWrapper(private val fileChannel: FileChannel) {

    @Throws(IOException::class)
    fun transferToSink(position: Long, sink: Buffer, byteCount: Long) {
        if (byteCount < 0L) {
            throw IndexOutOfBoundsException()
        }

        // Asking 100 and moving 60 leaves 40 to go from position+60; a zero count skips the loop.
        var epos = position
        var remain = byteCount
        while (remain > 0L) {
            val n = fileChannel.transferTo(epos, remain, sink)
            epos += n
            remain -= n
        }
    }

    @Throws(IOException::class)
    fun transferFromSource(position: Long, source: Buffer, byteCount: Long) {
        if (byteCount < 0L || byteCount > source.size) {
            throw IndexOutOfBoundsException()
        }

        var epos = position
        var remain = byteCount
        while (remain > 0L) {
            val n = fileChannel.transferFrom(source, epos, remain)
            epos += n
            remain -= n
        }
    }
}
