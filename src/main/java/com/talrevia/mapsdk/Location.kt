package com.talrevia.mapsdk

/**
 * A started live stream: its URL, where the car is, and the delay and retry times (seconds) the
 * server gives for it.
 */
data class Location(
    val dataUrl: String,
    val address: String,
    val lat: Double,
    val lng: Double,
    val delaySec: Int,
    val retrySec: Int
)
