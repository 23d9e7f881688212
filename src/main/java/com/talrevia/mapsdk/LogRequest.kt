package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Names one recorded log (video) of a dash cam.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.LogRequest")
data class LogRequest(
    val uuid: String,
    val logId: String,
)
