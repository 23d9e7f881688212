package com.talrevia.mapsdk

/** One consumable of the car under the name the consumable edit screen (ConsumableEditActivity) uses. */
typealias rv = ConsumableInfo
