package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for the route of one drive.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.MyDriveDetailRequest")
data class MyDriveDetailRequest(
    val uuid: String,
    val drivingId: String,
)
