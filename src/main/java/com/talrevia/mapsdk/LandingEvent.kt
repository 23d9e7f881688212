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
    ;

    // The names the notice web page (NoticeWebViewActivity) reads these by: a page message asks
    // for a tab by the event's name.
    fun c(): String = name

    companion object {
        fun b(): List<LandingEvent> = entries
    }
}
