package com.talrevia.mapsdk

import java.io.Closeable
import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.blackholeSink
import okio.buffer as okioBuffer

/**
 * Returns a sink [Sink] that writes nowhere.
 */
fun blackhole(): Sink = blackholeSink()

/**
 * Returns a buffered sink that writes to `this`.
 *
 * 명시적으로 버퍼를 사용할 수 있음
 */
fun Sink.buffer(): BufferedSink = okioBuffer()

/**
 * Returns a buffered source that reads from `this`.
 */
fun Source.bufferSource(): BufferedSource = okioBuffer()


/**
 * Executes [block] and closes this [Closeable] when the block returns or throws.
 *
 * If the block throws, then this function closes this closeable and rethrows the block's exception.
 * If the block succeeds, then this function closes this closeable and rethrows any exception encountered when
 * closing the closeable.
 *
 * @param block the block of code to execute.
 * @return the value returned by [block]
 *
 * @see Closeable.close
 * @see java.lang.Throwable.addSuppressed
 */
inline fun <T : Closeable?, R> T.use(block: (T) -> R): R {
    // Records the block's failure so finally knows whether a close error is thrown or suppressed.
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {
        when {
            // A null receiver still runs the block, but nothing is closed.
            this == null -> {}
            exception == null -> close()
            else ->
                try {
                    close()
                } catch (closeException: Throwable) {
                    // The close failure is attached to the block's exception, so the original one
                    // still propagates.
                    exception.addSuppressed(closeException)
                }
        }
    }
}
