package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Claims the reward [rewardId] into the wallet.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.WalletPointRequest")
data class WalletPointRequest(
    val rewardId: String,
)
