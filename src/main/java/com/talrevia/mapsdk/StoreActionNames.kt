package com.talrevia.mapsdk

// The names StoreAction reads a consumable by

/** The consumable's index (its idx), the key StoreAction.Consumable is told apart by. */
internal val ConsumableInfo.indexValue: Int
    get() = idx
