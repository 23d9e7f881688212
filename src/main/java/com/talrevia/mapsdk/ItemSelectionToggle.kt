/*
 * Keeps a shared selection list in step with one item's checkbox and then recomputes the
 * select-all flag against the full item list.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ItemSelectionToggle(
    private val selectedItems: SnapshotStateList<HistoryItem>,
    private val allItems: List<HistoryItem>,
    private val checkedState: MutableState<Boolean>
) : (HistoryItem, Boolean) -> Unit {
    override fun invoke(item: HistoryItem, isChecked: Boolean) {
        if (isChecked) {
            selectedItems += item
        } else {
            // Removing an item that is not selected leaves the list unchanged, and only the first
            // matching entry is removed.
            selectedItems -= item
        }
        // The "all selected" flag follows whether every item is now selected
        checkedState.value = selectedItems.containsAll(allItems)
    }
}
