package com.talrevia.mapsdk

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

/**
 * One row per choice of a bottom sheet. Choosing a row hides the sheet first; once it is hidden,
 * onDismiss runs and then the choice's own onClick.
 */
internal fun LazyListScope.connectedBottomSheetBody(
    items: List<WheelItem>,
    enabled: Boolean,
    selected: Boolean,
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    items(items) { item ->
        singleLineItem(
            text = item.title,
            enabled = enabled,
            selected = selected,
            onClick = { hideSheet(coroutineScope, sheetState, onDismiss, item.onClick) }
        )
    }
}
