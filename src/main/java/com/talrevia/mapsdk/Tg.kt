package com.talrevia.mapsdk

/** The registration search type under the name the blackbox registration screen uses. */
typealias Tg = SearchType
