package com.talrevia.mapsdk

/**
 * A geographic point with front and rear image URLs. The address and coordinates satisfy
 * GeoLocation.
 */
data class LiveImageInfo(
    override val address: String,
    override val lat: Double,
    override val lng: Double,
    val frontUrl: String,
    val rearUrl: String,
) : GeoLocation
