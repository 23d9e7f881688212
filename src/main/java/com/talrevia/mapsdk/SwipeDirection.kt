package com.talrevia.mapsdk

/**
 * The way a row slides open in [AnchoredDragBox]: [EndToStart] slides it toward the start edge and
 * shows the action at the end, [StartToEnd] the other way round.
 */
enum class SwipeDirection {
    StartToEnd,
    EndToStart,
}
