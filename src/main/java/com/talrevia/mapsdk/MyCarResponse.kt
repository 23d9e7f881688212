/*
 * Serializable response holding url, connectYn and redirectUrl; each field defaults to empty when
 * absent from input.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MyCarResponse")
data class MyCarResponse(
    val url: String = "",
    val connectYn: String = "",
    val redirectUrl: String = ""
)
