package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sends [command] (a RemoteCommand code) to the dash cam [uuid].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.RemoteCommandRequest")
data class RemoteCommandRequest(
    val uuid: String,
    val command: String,
)
