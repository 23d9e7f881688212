package com.talrevia.mapsdk

/** The parking record under the name the parking position activity uses. */
typealias cE0 = ParkingHistoryInfo
