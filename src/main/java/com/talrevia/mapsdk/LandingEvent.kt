package com.talrevia.mapsdk

/**
 * The tab a notice web page asks MainActivity to open when it closes (result extra "landingEvent").
 */
enum class LandingEvent {
    MAIN,
    SHOCK_HISTORY,
    WALLET,
    CONNECTED,
    MY,
}
