package com.talrevia.mapsdk

/** The live and parking history view model, under the name the map history screen uses. */
typealias HistoryViewModel = MapHistoryViewModel
