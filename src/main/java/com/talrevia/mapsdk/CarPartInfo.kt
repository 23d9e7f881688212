package com.talrevia.mapsdk

/**
 * A registered car with its consumables, as car management edits it. [PopupState.ResetConsumable]
 * carries the edited car until the user confirms the consumables reset; no member of it is read
 * there.
 */
class CarPartInfo
