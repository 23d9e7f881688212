package com.talrevia.mapsdk

/** The point-detail view model under the name the point-detail activity uses. */
typealias bp1 = WalletPointDetailViewModel
