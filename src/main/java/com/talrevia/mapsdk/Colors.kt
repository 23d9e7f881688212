package com.talrevia.mapsdk

/**
 * Colors of the status strip the shock grid lays over a thumbnail: the thumbnail card's
 * background and the thumbnail labels' text color.
 */
object Colors {
    val overlayBackground = BlackBoxColors.color18
    val overlayText = BlackBoxColors.color25
}
