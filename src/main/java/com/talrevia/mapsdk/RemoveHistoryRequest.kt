/*
 * Serializable payload carrying a uuid and a list of seq strings, under an explicitly fixed serial
 * name.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.RemoveHistoryRequest")
data class RemoveHistoryRequest(
    val uuid: String,
    val seq: List<String>,
)
