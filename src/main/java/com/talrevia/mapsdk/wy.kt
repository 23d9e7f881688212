package com.talrevia.mapsdk

/** The app's message dialog under the name the barcode and product registration screens use. */
typealias wy = com.pritabex.dartnbiot.dialog.CustomDialog
