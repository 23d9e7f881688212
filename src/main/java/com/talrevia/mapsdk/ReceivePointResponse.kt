package com.talrevia.mapsdk

/** The answer to a point claim (POST app/wallet/point) as the point-detail view model names it. */
typealias ReceivePointResponse = WalletPointResponse
