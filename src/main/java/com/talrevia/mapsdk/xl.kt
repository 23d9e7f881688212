package com.talrevia.mapsdk

/** The car registration view model under the name the car registration activity uses. */
typealias xl = CarRegViewModel
