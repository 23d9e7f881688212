/*
 * A shared list callback that ignores every list of history items passed to it.
 */
package com.talrevia.mapsdk

internal object EmptyListConsumer : (List<HistoryItem>) -> Unit {
    override fun invoke(items: List<HistoryItem>) {}
}
