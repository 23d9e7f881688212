package com.talrevia.mapsdk

/** Builds the bottom sheet the base screen shows for a view model's sheet state. */
object Lh {

    /** A sheet under [title] listing [items], each marked selected or enabled as given. */
    fun b(items: List<WheelItem>, title: String?, isSelected: Boolean, isEnabled: Boolean): SheetUiState =
        SheetUiState.Show(title, items.map { it.copy(isSelected = isSelected, isEnabled = isEnabled) })
}
