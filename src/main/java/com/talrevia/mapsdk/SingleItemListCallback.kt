/*
 * Adapts a list callback to a single-item callback by wrapping each item in a one-element list.
 */
package com.talrevia.mapsdk

internal class SingleItemListCallback(
    private val onItems: (List<HistoryItem>) -> Unit
) : (HistoryItem) -> Unit {
    override fun invoke(item: HistoryItem) {
        onItems(listOf(item))
    }
}
