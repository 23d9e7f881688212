/*
 * Decodes the reverse-geocoding reply: the code and message of ErrorDetails plus a "result"
 * object; every field has a default, so a reply missing any of them still decodes.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The addresses of the coordinates asked for, in their order.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.RevGeocodingResponse")
data class RevGeocodingResponse(
    override val code: String = "",
    override val message: String = "",
    @SerialName("result")
    val resultValue: Result = Result(),
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.RevGeocodingResponse.Result")
    data class Result(
        val addresses: List<String> = emptyList(),
    )
}
