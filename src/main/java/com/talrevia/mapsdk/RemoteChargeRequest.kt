package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks the dash cam [uuid] to charge or stop charging under the plan [chargeCode].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.RemoteChargeRequest")
data class RemoteChargeRequest(
    val uuid: String,
    val chargeCode: String,
)
