package com.talrevia.mapsdk

/** The car with its consumables under the name the car management and connected screens use. */
typealias CarInfo = CarPartInfo
