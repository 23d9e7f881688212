package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for the parking positions of a dash cam; [posType] "T" the latest, "F" the full history.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.ParkingHistoryRequest")
data class ParkingHistoryRequest(
    val uuid: String,
    val posType: String,
)
