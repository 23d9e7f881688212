package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A request that names only the dash cam (its uuid): SOS list, car parts, live position, share route.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.SosMemberRequest")
data class SosMemberRequest(
    val uuid: String,
)
