package com.talrevia.mapsdk

/**
 * The resting places of a swipeable list row; [Center] is the closed row.
 */
enum class AnchorValue {
    Center,
}
