/*
 * Serializable request with a log id and a device type, under a fixed serial name.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.UpdateDownloadCountRequest")
data class UpdateDownloadCountRequest(
    val logId: String,
    val deviceType: String
)
