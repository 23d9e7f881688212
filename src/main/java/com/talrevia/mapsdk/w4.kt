package com.talrevia.mapsdk

/** The barcode scan screen's view binding under the name BarcodeScanActivity uses. */
typealias w4 = com.pritabex.dartnbiot.databinding.ActivityBarcodeScanBinding
