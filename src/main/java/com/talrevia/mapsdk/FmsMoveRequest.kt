package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Moves the dash cam to the fleet (FMS) service at [price] under contract [contractNumber]; the invoice goes to [email].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.FmsMoveRequest")
data class FmsMoveRequest(
    val price: String,
    val contractNumber: String,
    val email: String,
)
