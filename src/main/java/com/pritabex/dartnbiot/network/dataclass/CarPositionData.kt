/*
 * Holds a car position response whose values are all strings, except reliable, which defaults to
 * false.
 */
package com.pritabex.dartnbiot.network.dataclass

import java.io.Serializable

data class CarPositionData(
    val code: String = "",
    val message: String = "",
    val addr: String = "",
    val lat: String = "",
    val lng: String = "",
    val reliable: Boolean = false,
    val time: String = "",
    val freeLiveSec: String = ""
) : Serializable
