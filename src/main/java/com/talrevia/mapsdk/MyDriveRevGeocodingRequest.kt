/*
 * Serializable request body carrying a list of coordinates as string pairs; the SerialName values
 * are serial names for the descriptors, not JSON keys.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.MyDriveRevGeocodingRequest")
data class MyDriveRevGeocodingRequest(
    val coord: List<Coord>
) {
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.MyDriveRevGeocodingRequest.Coord")
    data class Coord(val lat: String, val lng: String)
}
