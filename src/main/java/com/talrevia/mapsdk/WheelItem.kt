package com.talrevia.mapsdk

/**
 * One choice in a bottom sheet list: the text shown and what choosing it does.
 */
data class WheelItem(
    val title: String,
    val onClick: () -> Unit = {}
)
