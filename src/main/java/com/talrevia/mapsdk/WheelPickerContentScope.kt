package com.talrevia.mapsdk

/** What a wheel row's content is drawn in: the picker's state and its row slot. */
typealias WheelPickerContentScope = ComposeSlot
