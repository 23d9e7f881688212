package com.talrevia.mapsdk

/**
 * Device orientation changes for screens that follow the sensor.
 */
class oC0 {
    // Receives the new orientation (a Configuration.ORIENTATION_* value).
    fun interface a {
        fun b(newOrientation: Int)
    }
}
