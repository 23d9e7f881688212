package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Turns the dash cam [uuid] off.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.BlackBoxOffRequest")
data class BlackBoxOffRequest(
    val uuid: String,
)
