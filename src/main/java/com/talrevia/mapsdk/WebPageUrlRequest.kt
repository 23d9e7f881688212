package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for the web page of a service for the dash cam at (dongleLat, dongleLng).
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.WebPageUrlRequest")
data class WebPageUrlRequest(
    val uuid: String,
    val dongleLat: String,
    val dongleLng: String,
)
