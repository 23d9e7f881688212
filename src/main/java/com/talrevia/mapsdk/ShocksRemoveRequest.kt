/*
 * Serializable request carrying a uuid and seq strings. Its serial name stays the same if this
 * class is renamed or moved.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.ShocksRemoveRequest")
data class ShocksRemoveRequest(
    val uuid: String,
    val seq: List<String>,
)
