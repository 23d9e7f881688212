package com.talrevia.mapsdk

/** The car with its consumables under the name the car screens use. */
typealias tl = CarPartInfo
