package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registers the device's push (FCM) token for the device uuid.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.PushTokenRequest")
data class PushTokenRequest(
    val token: String,
    val deviceUuid: String,
)
