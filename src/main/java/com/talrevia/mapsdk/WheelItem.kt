package com.talrevia.mapsdk

/**
 * One choice in a bottom sheet list: the text shown, what choosing it does, whether it is the
 * current choice and whether it can be chosen.
 */
data class WheelItem(
    val title: String,
    val onClick: () -> Unit = {},
    val isSelected: Boolean = false,
    val isEnabled: Boolean = true,
)
