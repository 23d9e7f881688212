package com.talrevia.mapsdk

/**
 * The dash cam channel a shock video was recorded on; [code] is what the server takes as
 * frontBackCode when it counts a download.
 */
enum class CameraPosition(val code: String) {
    FRONT("F"),
    REAR("R"),
}
