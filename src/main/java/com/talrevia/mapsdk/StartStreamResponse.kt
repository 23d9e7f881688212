/*
 * Models a JSON reply as a kotlinx-serializable data class whose string fields map onto same-named
 * keys, with code and message fulfilling ErrorDetails.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so a payload missing any key still decodes instead of
 * throwing MissingFieldException.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.StartStreamResponse")
data class StartStreamResponse(
    @SerialName("code")
    override val code: String = "",
    @SerialName("message")
    override val message: String = "",
    @SerialName("delayLiveSec")
    val delayLiveSec: String = "",
    @SerialName("dataUrl")
    val dataUrl: String = "",
    @SerialName("addr")
    val addr: String = "",
    @SerialName("lat")
    val lat: String = "",
    @SerialName("lng")
    val lng: String = "",
    @SerialName("delaySecCont")
    val delaySecCont: String = "",
    @SerialName("retrySecCont")
    val retrySecCont: String = ""
) : ErrorDetails
