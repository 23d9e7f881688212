package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The address of a service web page.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.WebPageUrlResponse")
data class WebPageUrlResponse(
    override val code: String = "",
    override val message: String = "",
    val url: String = "",
) : ErrorDetails
