/*
 * Routes java.util.logging records into the app's Logger, converting each level with
 * toAndroidLevel; close and flush do nothing because publish forwards at once.
 */
package com.talrevia.mapsdk

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * Forwards [LogRecord]s to [Logger].
 */
internal object LogRecordHandler : Handler() {
    override fun close() {}
    override fun flush() {}

    override fun publish(record: LogRecord) {
        Logger.log(
            record.loggerName,
            record.toAndroidLevel(),
            record.message,
            record.thrown
        )
    }
}
