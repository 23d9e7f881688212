package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The shared route of the dash cam: the page that shows it, its title and password.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.ScheduleResponse")
data class ScheduleResponse(
    override val code: String = "",
    override val message: String = "",
    @SerialName("result")
    val resultValue: Result = Result(),
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.ScheduleResponse.Result")
    data class Result(
        val shareUrl: String = "",
        val shareTitle: String = "",
        val sharePassword: String = "",
    )
}
