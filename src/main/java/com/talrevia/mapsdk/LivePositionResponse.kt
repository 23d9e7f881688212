/*
 * Live position reply decoded with kotlinx.serialization; every field has a default, so missing
 * keys become empty strings, or true for reliable, and the JSON key addr fills address.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.LivePositionResponse")
data class LivePositionResponse(
    override val code: String = "",
    override val message: String = "",
    @SerialName("addr")
    val address: String = "",
    val lat: String = "",
    val lng: String = "",
    val reliable: Boolean = true,
    val time: String = "",
    val freeLiveSec: String = ""
) : ErrorDetails
