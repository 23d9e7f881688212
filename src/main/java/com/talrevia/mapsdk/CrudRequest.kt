package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Approves (C) or withdraws (D) the member from the fleet (FMS) service.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.CrudRequest")
data class CrudRequest(
    val type: CrudRequestType,
)
