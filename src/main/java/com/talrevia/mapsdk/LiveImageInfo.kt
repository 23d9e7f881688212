/*
 * Holds an address, coordinates and front and rear image URLs; `lat` and `lng` back the
 * `GeoLocation` latitude and longitude.
 */
package com.talrevia.mapsdk

data class LiveImageInfo(
    override val address: String,
    val lat: Double,
    val lng: Double,
    val frontUrl: String,
    val rearUrl: String,
) : GeoLocation {
    override val latitude: Double
        get() = lat

    override val longitude: Double
        get() = lng
}
