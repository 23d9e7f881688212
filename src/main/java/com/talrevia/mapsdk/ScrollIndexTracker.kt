/*
 * Collects a Boolean flow and keeps scrollIndex in step with the list's first visible item. A true
 * value only raises selectionFlag. When the value is false, the tracker settles the list and
 * reports a newly reached item's drivingId through onItemSelected.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class ScrollIndexTracker(
    private val isScrollInProgress: Boolean,
    private val listState: LazyListState,
    private val items: List<DriveDailyInfo>,
    private val selectionFlag: MutableState<Boolean>,
    private val scrollIndex: MutableIntState,
    private val onItemSelected: (String) -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        trackScrollIndex(value)
    }

    private suspend fun trackScrollIndex(value: Boolean) {
        if (value) {
            selectionFlag.value = true
            return
        }
        // isScrollInProgress is the value captured at construction, not a live read. When it is
        // true, every false emission is ignored.
        if (isScrollInProgress) return
        val index = listState.firstVisibleItemIndex
        // Bring a partly scrolled first item fully into view
        if (listState.firstVisibleItemScrollOffset > 0) {
            listState.animateScrollToItem(index)
        }
        val previous = scrollIndex.intValue
        if (index != previous) {
            // An index beyond items skips the callback but still raises the flag and is recorded.
            items.getOrNull(index)?.let { selectedItem ->
                onItemSelected(selectedItem.drivingId)
            }
            selectionFlag.value = true
        } else {
            selectionFlag.value = false
        }
        scrollIndex.intValue = index
    }
}
