package com.talrevia.mapsdk

/** The blackbox registration screen's scanner binding under the name BlackboxRegActivity uses. */
typealias vd0 = com.pritabex.dartnbiot.databinding.BarcodeViewBinding
