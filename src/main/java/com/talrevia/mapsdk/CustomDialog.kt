package com.talrevia.mapsdk

/** The name DialogItemListener gives the app's message dialog. */
typealias CustomDialog = com.pritabex.dartnbiot.dialog.CustomDialog
