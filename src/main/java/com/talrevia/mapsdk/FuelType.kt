package com.talrevia.mapsdk

/** The car's fuel type under the name the consumable history screen (ConsumableHisScreen) uses. */
typealias FuelType = OilType
