package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How many routes the dash cam has shared.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.StatusResponse")
data class StatusResponse(
    override val code: String = "",
    override val message: String = "",
    val count: String = "",
) : ErrorDetails
