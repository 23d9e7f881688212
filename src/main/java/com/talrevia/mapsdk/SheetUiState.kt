package com.talrevia.mapsdk

/**
 * The shared bottom sheet of a screen: none, or one showing a title and its choices.
 */
sealed class SheetUiState {
    data object Empty : SheetUiState()

    data class Show(
        val title: String?,
        val items: List<WheelItem>
    ) : SheetUiState()
}
