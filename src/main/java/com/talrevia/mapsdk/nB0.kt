package com.talrevia.mapsdk

/** The car's fuel type under the name the car screens use. */
typealias nB0 = OilType
