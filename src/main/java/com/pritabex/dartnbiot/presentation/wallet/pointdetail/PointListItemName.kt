package com.pritabex.dartnbiot.presentation.wallet.pointdetail

/** The point-detail rows under the name their file gives them. */
internal typealias PointListItem = WalletPointDetailItem
