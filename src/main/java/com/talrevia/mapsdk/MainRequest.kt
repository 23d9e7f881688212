package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for the main screen of the dash cam [uuid]; [tags] name the extra parts wanted (the
 * dongle list). [reqType] says why the screen refreshes (MainRequestType code), with the phone's
 * position, its accuracy and speed.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.MainRequest")
data class MainRequest(
    val uuid: String,
    val tags: List<MainRequestTag> = emptyList(),
    val reqType: String = "",
    val lat: String = "",
    val lng: String = "",
    val accuracy: Int = 0,
    val speed: Int = 0,
)
