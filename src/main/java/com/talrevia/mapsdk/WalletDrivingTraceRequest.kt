/*
 * Serializable request body pairing a uuid with a driving id, under a fixed serial name.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.WalletDrivingTraceRequest")
data class WalletDrivingTraceRequest(
    val uuid: String,
    val drivingId: String,
)
