package com.talrevia.mapsdk

/** A top bar button's state under the name MyDriveScreen builds its actions by. */
typealias TitleBarAction = ButtonState
