package com.talrevia.mapsdk

/**
 * Category chips of the offerwall list.
 */
enum class ChipType {
    ENTIRE,
    VISIT,
    JOIN,
    QUICK_JOIN,
    SUBSCRIBE_SNS,
}
