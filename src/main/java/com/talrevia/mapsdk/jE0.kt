package com.talrevia.mapsdk

/** The parking-position view model under the name the parking position activity uses. */
internal typealias jE0 = ParkingPositionViewModel
