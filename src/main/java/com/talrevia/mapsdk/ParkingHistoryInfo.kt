package com.talrevia.mapsdk

import android.content.Context
import com.talrevia.mapsdk.geometry.LatLng

/**
 * One parking record: where the car stood, when, and the front and rear images taken there.
 * occurDt keeps the server's yyyyMMddHHmmss layout.
 */
data class ParkingHistoryInfo(
    val uuid: String,
    override val address: String,
    val lat: Double,
    val lng: Double,
    override val occurDt: String,
    val createDt: String,
    val checked: Boolean,
    val subType: String,
    val uploadState: String,
    val thumbnailUrl1: String,
    val thumbnailUrl2: String,
    val isReliable: Boolean = true,
    override val logId: String = uuid,
) : HistoryItem, GeoLocation {

    override val imageUrl: String
        get() = thumbnailUrl1

    override val latitude: Double
        get() = lat

    override val longitude: Double
        get() = lng

    override fun forwardUrl() = thumbnailUrl1

    override fun backwardUrl() = thumbnailUrl2

    override fun latitude() = lat

    override fun longitude() = lng

    override val position: LatLng
        get() = super<GeoLocation>.position

    // The names the parking position activity (ParkingPositionActivity) calls these members by.
    fun c1() = thumbnailUrl1
    fun o() = thumbnailUrl2
    fun g() = lat
    fun d() = lng
    /** The rear image, which takes a second row of thumbnails over the map. */
    fun r() = thumbnailUrl2

    /** The time since the car was parked, e.g. "2 h 14 min"; empty without a parking time. */
    fun t(context: Context): String =
        occurDt.elapsedMillisSince().takeIf { it >= 0 }?.formatElapsedTime(context).orEmpty()
}
