package com.talrevia.mapsdk

/** The product registration screen's view binding under the name ProductRegActivity uses. */
typealias I4 = com.pritabex.dartnbiot.databinding.ActivityProductRegBinding
