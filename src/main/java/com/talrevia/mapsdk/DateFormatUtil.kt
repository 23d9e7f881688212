package com.talrevia.mapsdk

/** The date parse/format helper under the name the blackbox management screen uses. */
typealias DateFormatUtil = DateConverter
