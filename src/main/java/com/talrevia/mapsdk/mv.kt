package com.talrevia.mapsdk

/** The consumables' edit view model under the name the consumable edit screen (ConsumableEditActivity) uses. */
typealias mv = ConsumableEditViewModel
