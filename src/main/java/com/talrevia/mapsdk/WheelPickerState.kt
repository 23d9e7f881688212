package com.talrevia.mapsdk

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.saveable.Saver

/**
 * Where a wheel picker stands: the row at the top of its list is the one shown in the middle
 * (the list is padded with empty rows), and a row scrolled more than half out counts as the next.
 */
class WheelPickerState(initialIndex: Int = 0) {

    val listState = LazyListState(firstVisibleItemIndex = initialIndex.coerceAtLeast(0))

    /** The selected row, -1 before the list has laid out a row while it scrolls past its end. */
    val currentIndex: Int
        get() {
            val rowSize = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 0
            val pastHalf = rowSize > 0 && listState.firstVisibleItemScrollOffset > rowSize / 2
            return listState.firstVisibleItemIndex + if (pastHalf) 1 else 0
        }

    suspend fun animateScrollToIndex(index: Int) {
        listState.animateScrollToItem(index.coerceAtLeast(0))
    }

    companion object {
        val Saver: Saver<WheelPickerState, Int> = Saver(
            save = { it.currentIndex },
            restore = { WheelPickerState(it) }
        )
    }
}
