package com.talrevia.mapsdk

/** The barcode state under the name the blackbox registration screens use. */
typealias ie = BarcodeInfo
