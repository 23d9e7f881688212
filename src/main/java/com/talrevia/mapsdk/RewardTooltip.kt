package com.talrevia.mapsdk

/**
 * The wallet's one-time tooltips. Each has its own bit in the stored seen-tooltip flags.
 */
enum class RewardTooltip(val flag: Int) {
    START_INAVI_POINT(1),
    EARNED_DETAIL(2),
    RECEIVE_POINT(4),
}
