package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to a reward claim, with the points now held.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.WalletPointResponse")
data class WalletPointResponse(
    override val code: String = "",
    override val message: String = "",
    val point: String = "",
) : ErrorDetails
