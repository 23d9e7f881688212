/*
 * Declares five feature constants, whose ordinals follow the declared order.
 */
package com.talrevia.mapsdk

enum class FeatureToggle {
    BRIGHT,
    VOICE,
    VOLUME,
    ADAS,
    RECORD
}
