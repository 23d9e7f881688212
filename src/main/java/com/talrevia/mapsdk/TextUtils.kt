/*
 * UTF-8 text/byte conversion plus ReentrantLock creation and a helper that runs code while holding
 * that lock.
 */
package com.talrevia.mapsdk

import java.util.concurrent.locks.ReentrantLock

internal fun String.toByteArray() = this.toByteArray(charset = Charsets.UTF_8)
internal fun createLock() = ReentrantLock()

internal fun ByteArray.toUtf8String() = String(this, charset = Charsets.UTF_8)

internal inline fun <T> ReentrantLock.withLock(action: () -> T): T {
    lock()
    try {
        return action()
    } finally {
        unlock()
    }
}
