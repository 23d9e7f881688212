package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for the main screen of the dash cam [uuid]; [tags] name the extra parts wanted (the
 * dongle list).
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.MainRequest")
data class MainRequest(
    val uuid: String,
    val tags: List<MainRequestTag> = emptyList(),
)
