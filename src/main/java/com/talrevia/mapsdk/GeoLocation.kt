package com.talrevia.mapsdk

import com.talrevia.mapsdk.geometry.LatLng
import java.io.Serializable

interface GeoLocation: Serializable {
    val longitude: Double
    val latitude: Double
    val address: String

    // Falls back to a fixed default coordinate when the stored one is out of range
    val position: LatLng
        get() = if (latitude <= 90.0 && latitude >= -90.0 && longitude <= 180.0 && longitude >= -180.0) {
            LatLng(latitude, longitude)
        } else {
            LatLng(37.40202, 127.110259)
        }
}
