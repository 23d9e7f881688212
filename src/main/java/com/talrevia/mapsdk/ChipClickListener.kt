package com.talrevia.mapsdk

/**
 * Told which category chip was clicked.
 */
fun interface ChipClickListener {
    fun onChipButtonClick(type: ChipType)
}
