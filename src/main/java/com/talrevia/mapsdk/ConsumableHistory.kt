package com.talrevia.mapsdk

/**
 * The car and connected screens' name for one consumable of the car: the same seven fields
 * (index, name, exchange type, driven distance, cycle, exchange distance and date) as
 * [ConsumableInfo].
 */
typealias ConsumableHistory = ConsumableInfo
