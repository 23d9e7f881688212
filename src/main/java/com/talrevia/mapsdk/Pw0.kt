package com.talrevia.mapsdk

import androidx.compose.runtime.Composable

/**
 * The drive detail screen ([MyDriveDetailScreen]) under the name and argument order
 * MyDriveDetailActivity uses. A filter change drops the current selection: the info window closes
 * (onChangeFilter) and every marker falls back to the base z-index (onClearSelection), before the
 * screen selects the first item of the new filter. The map offsets are not reported.
 */
object Pw0 {
    @Composable
    fun d(
        title: String,
        addressText: String,
        items: List<AdasItem>,
        onBack: () -> Unit,
        onSelectItem: (AdasItem) -> Unit,
        onChangeFilter: (AdasFilterType) -> Unit,
        onClearSelection: () -> Unit,
    ) = MyDriveDetailScreen(
        title = title,
        addressText = addressText,
        items = items,
        onBack = onBack,
        onChangeMapOffset = { _, _ -> },
        onChangeFilter = { filter ->
            onChangeFilter(filter)
            onClearSelection()
        },
        onSelectItem = onSelectItem,
    )
}
