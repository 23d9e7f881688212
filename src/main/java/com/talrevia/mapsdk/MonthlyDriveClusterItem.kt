package com.talrevia.mapsdk

import com.talrevia.mapsdk.geometry.LatLng
import com.talrevia.mapsdk.style.clustering.ClusterItem

/**
 * A drive of the monthly map as the cluster manager places it: the drive's position with the
 * driving id (name), day (extra) and time range of its [MonthlyDriveInfo].
 */
class MonthlyDriveClusterItem(
    override val position: LatLng,
    val name: String,
    val extra: String,
    val timeRange: String,
) : ClusterItem {
    // The names MyDriveActivity reads these by
    fun g() = extra
    fun h() = name
    fun i() = position.latitude
    fun k() = position.longitude
    fun l() = timeRange
}
