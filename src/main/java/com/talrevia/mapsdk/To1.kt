package com.talrevia.mapsdk

/** The earned point information of the wallet point detail, under the name the point-detail rows use */
typealias To1 = WalletDetailEarnedInfo
