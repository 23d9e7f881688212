/*
 * Serializable request body holding a uuid and a seq as strings, under a fixed serial name.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.RemotePlayRequest")
data class RemotePlayRequest(
    @SerialName("uuid") val uuid: String,
    @SerialName("seq") val seq: String
)
