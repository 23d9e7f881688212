package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Deletes the drives [drivingId] of the dash cam [uuid].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.DeleteMultiRequest")
data class DeleteMultiRequest(
    val uuid: String,
    val drivingId: List<String>,
)
