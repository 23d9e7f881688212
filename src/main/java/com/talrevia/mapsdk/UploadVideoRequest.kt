package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks the dash cam to upload the video of the shock [logId].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.UploadVideoRequest")
data class UploadVideoRequest(
    val logId: String,
)
