/*
 * A serializable reply that decodes the result code, message and a "result" object; any field the
 * server leaves out falls back to its default.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How many times the dash cam's route has been shared.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.StatusResponse")
data class StatusResponse(
    override val code: String = "",
    override val message: String = "",
    @SerialName("result")
    val resultValue: Result = Result(),
) : ErrorDetails {

    /**
     * A missing count stays null, so callers can tell "not sent" apart from zero shares.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.StatusResponse.Result")
    data class Result(
        val count: Int? = null,
    )
}
