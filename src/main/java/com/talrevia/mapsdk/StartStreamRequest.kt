/*
 * kotlinx.serialization request body holding one deviceType string, serialized under an explicit
 * SerialName instead of the class name.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.StartStreamRequest")
data class StartStreamRequest(
    val deviceType: String
)
