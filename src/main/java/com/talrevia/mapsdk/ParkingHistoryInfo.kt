package com.talrevia.mapsdk

import java.io.Serializable

/**
 * One parked position of the dash cam, as the parking history gives it: [uuid] is the history
 * entry's id, [lat]/[lon] the position, [occurDt] when it was parked (yyyyMMddHHmmss), and
 * [thumbnailUrl1]/[thumbnailUrl2] the front and rear camera images. It goes between screens as an
 * intent extra, so it is Serializable.
 */
data class ParkingHistoryInfo(
    val uuid: String,
    val address: String,
    val lat: Double,
    val lon: Double,
    val occurDt: String,
    val createDt: String,
    val checked: Boolean,
    val subType: String,
    val uploadState: String,
    val thumbnailUrl1: String,
    val thumbnailUrl2: String,
    val isReliable: Boolean = true,
) : Serializable {
    val lng: Double get() = lon
}
