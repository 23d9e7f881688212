/*
 * Capture modes, each pairing an integer code with a flag marking motion capture.
 */
package com.talrevia.mapsdk

enum class CaptureType(val value: Int, val isMotion: Boolean) {
    NONE(1, false),
    IMAGE_FRONT(2, false),
    IMAGE_MOTION_FRONT(3, true),
    IMAGE_MOTION_FRONT_REAR(4, true),
    IMAGE_VIDEO(7, false),

}
