package com.talrevia.mapsdk

/**
 * The wallet's help tooltips. Each has its own bit in [flag], so the ones already seen are kept
 * together in one number.
 */
enum class RewardTooltip(val flag: Int) {
    EARNED_DETAIL(1),
    RECEIVE_POINT(2),
    START_INAVI_POINT(4),
}
