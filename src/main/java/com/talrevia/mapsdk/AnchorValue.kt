package com.talrevia.mapsdk

/**
 * The resting places of a swipeable list row; [Center] is the closed row, [Start] and [End] the
 * row slid toward its start or end edge, showing the action on the other side.
 */
enum class AnchorValue {
    Center,
    Start,
    End,
}
