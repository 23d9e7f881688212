package com.talrevia.mapsdk

/** The name the notice web page gives the tab it asks MainActivity to open. */
typealias md0 = LandingEvent
