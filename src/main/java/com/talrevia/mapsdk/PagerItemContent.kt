/*
 * Renders one pager page by looking up the item for its index and showing it as an EventPopupItem,
 * with a click handler bound to that item.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class PagerItemContent(
    private val items: List<EventPopupInfo.Item>,
    private val pageSpacing: Float,
    private val onClick: (EventPopupInfo.Item) -> Unit
) {

    @Composable
    fun PagerItem(scope: PagerScope, index: Int) {
        // An index past the end of the list renders nothing instead of throwing.
        val item = items.getOrNull(index) ?: return
        // The lambda is remembered, so it stays the same object while onClick and item are
        // unchanged.
        val itemClick = remember(onClick, item) { { onClick(item) } }
        EventPopupItem(
            item = item,
            pageSpacing = pageSpacing,
            onClick = itemClick
        )
    }
}
