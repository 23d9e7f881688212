package com.talrevia.mapsdk

/**
 * The dash cam channel a live stream or video comes from; deviceType is what the stream request
 * sends for it.
 */
enum class CameraType(val deviceType: String) {
    FRONT("F"),
    REAR("R")
}
