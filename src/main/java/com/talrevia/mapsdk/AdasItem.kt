package com.talrevia.mapsdk

import com.talrevia.mapsdk.geometry.LatLng
import com.talrevia.mapsdk.style.shapes.InvMarker

data class AdasItem(
    val type: AdasFilterType,
    val address: String,
    val timestamp: Long,
    val position: LatLng = LatLng.INVALID,
    val maxSpeed: String = "",
    val minSpeed: String = "",
    val dist: String = ""
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore marker and route.
     */
    var marker: InvMarker? = null
    var route: List<LatLng>? = null

    val speedScale: Float get() = when (type) {
        AdasFilterType.SPEED_UP, AdasFilterType.SPEED_DOWN -> {
            // minSpeed "30" and maxSpeed "100" join to 5 chars, giving 1.2f. "60" and "80" give 4
            // chars, so 1.1f.
            val curLen = "$minSpeed$maxSpeed".length
            if (curLen > 4) 1.2f else 1.1f
        }
        else -> 1.0f
    }

    // The names MyDriveDetailActivity calls these by; the marker is set on every item before it is
    // listed, and the speed scale widens the info window's offset for the longer speed texts.
    fun k() = dist
    fun l() = speedScale
    fun m(): InvMarker = checkNotNull(marker)
    fun n() = maxSpeed
    fun o() = minSpeed
    fun p() = route
    fun q() = position
    fun s() = type
    fun t(marker: InvMarker) {
        this.marker = marker
    }
    fun u(route: List<LatLng>) {
        this.route = route
    }
}
