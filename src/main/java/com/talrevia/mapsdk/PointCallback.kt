package com.talrevia.mapsdk

/**
 * Receives the point balance from NStationSdk.getPoint and setPointUse.
 */
interface PointCallback {
    fun onPoint(point: String)

    fun onError(message: String)
}
