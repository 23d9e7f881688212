package com.talrevia.mapsdk

import com.talrevia.mapsdk.geometry.LatLng
import java.io.Serializable

/**
 * Java serialization also requires each LatLng in the list to be serializable.
 */
data class WalletDrivingTrace(val drivingId: String, val latLngList: List<LatLng>) : Serializable
{
    // The name the wallet tab (WalletFragment) reads the points by.
    fun h() = latLngList
}
