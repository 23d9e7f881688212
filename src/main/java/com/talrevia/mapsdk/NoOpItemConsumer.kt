/*
 * A shared callback for a nullable history item that ignores whatever item, or null, arrives.
 */
package com.talrevia.mapsdk

internal object NoOpItemConsumer : (HistoryItem?) -> Unit {
    override fun invoke(item: HistoryItem?) {}
}
