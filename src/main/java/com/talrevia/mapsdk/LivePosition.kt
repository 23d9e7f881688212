package com.talrevia.mapsdk

/**
 * Where the car is in the live view: address, coordinates, whether the position is fixed
 * (reliable), the time it was taken (yyyyMMddHHmmss) and the live seconds left.
 */
data class LivePosition(
    val address: String,
    val lat: Double,
    val lng: Double,
    val fixed: Boolean,
    val upTime: String,
    val remainSeconds: Int
)
