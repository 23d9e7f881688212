package com.talrevia.mapsdk

/** The top bar buttons under the name the point-detail screen uses. */
typealias ce1 = ButtonState
