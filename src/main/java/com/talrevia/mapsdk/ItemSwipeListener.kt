package com.talrevia.mapsdk

/**
 * Told the position of the carousel page swiped to.
 */
fun interface ItemSwipeListener {
    fun onItemSwipe(position: Int)
}
