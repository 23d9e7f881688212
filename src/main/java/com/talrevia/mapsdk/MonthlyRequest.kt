package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for the drives of the dash cam [uuid] in the month [date] (yyyyMM).
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.MonthlyRequest")
data class MonthlyRequest(
    val uuid: String,
    val date: String,
)
