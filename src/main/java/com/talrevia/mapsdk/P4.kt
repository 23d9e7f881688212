package com.talrevia.mapsdk

/** The product page screen's view binding under the name PrdWebViewActivity uses. */
typealias P4 = com.pritabex.dartnbiot.databinding.ActivityPrdWebViewBinding
