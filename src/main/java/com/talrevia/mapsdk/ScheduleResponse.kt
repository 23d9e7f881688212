package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The shared route of the dash cam: the points it drove.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.ScheduleResponse")
data class ScheduleResponse(
    override val code: String = "",
    override val message: String = "",
    val route: List<LatLngPoint> = emptyList(),
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.ScheduleResponse.LatLngPoint")
    data class LatLngPoint(
        val lat: String = "",
        val lng: String = "",
    )
}
