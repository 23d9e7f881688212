package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Removes one recorded log (video) of a dash cam.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.RemoveEntryRequest")
data class RemoveEntryRequest(
    val uuid: String,
    val logId: String,
)
