package com.talrevia.mapsdk

/**
 * The shared bottom sheet of a screen: none, or one showing a title and its choices. isCancelable
 * and isDraggable say whether the sheet may be dismissed and dragged.
 */
sealed class SheetUiState {
    data object Empty : SheetUiState()

    data class Show(
        val title: String?,
        val items: List<WheelItem>,
        val isCancelable: Boolean = true,
        val isDraggable: Boolean = true
    ) : SheetUiState()
}
