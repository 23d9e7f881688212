package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for the drives of the dash cam [uuid] on [date] (yyyyMMdd).
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.DailyRequest")
data class DailyRequest(
    val uuid: String,
    val date: String,
)
