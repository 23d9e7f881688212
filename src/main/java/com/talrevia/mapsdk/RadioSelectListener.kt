package com.talrevia.mapsdk

/**
 * Receives the text of the item chosen in a RadioSelectDialog.
 */
fun interface RadioSelectListener {
    fun onItemSelected(item: String)
}
