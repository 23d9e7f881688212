package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reads (R) or updates (U) the SOS sender number; [senderNumber] is sent encrypted on update.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.SenderNumberModifyRequest")
data class SenderNumberModifyRequest(
    val type: CrudRequestType,
    val senderNumber: String? = null,
)
