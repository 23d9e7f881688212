/*
 * A serializable request body holding ctn and optional lat and lng strings, with a fixed serial
 * name.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.network.model.request.RegisterDongleRequest")
data class RegisterDongleRequest(
    val ctn: String,
    val lat: String?,
    val lng: String?
)
