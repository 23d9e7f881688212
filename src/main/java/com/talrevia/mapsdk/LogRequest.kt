package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Counts one download of the shock video [logId]; [frontBackCode] names the front or rear camera.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.LogRequest")
data class LogRequest(
    val logId: String,
    val frontBackCode: String,
)
