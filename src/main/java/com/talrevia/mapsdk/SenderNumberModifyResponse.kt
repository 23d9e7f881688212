package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SOS sender number, encrypted with the client key; null or blank when none is set.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.SenderNumberModifyResponse")
data class SenderNumberModifyResponse(
    override val code: String = "",
    override val message: String = "",
    val senderNumber: String? = null,
) : ErrorDetails
