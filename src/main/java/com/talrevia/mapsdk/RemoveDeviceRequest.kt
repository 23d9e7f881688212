package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Removes the dash cam with the line number [ctn] from the member's devices.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.RemoveDeviceRequest")
data class RemoveDeviceRequest(
    val ctn: String,
)
