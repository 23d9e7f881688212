/*
 * Holds a response code and message plus a nested Result with an address, string coordinates and
 * an image URL; every field defaults to empty.
 */
package com.pritabex.dartnbiot.network.dataclass

import java.io.Serializable

data class CarLocationImageData(
    val code: String = "",
    val message: String = "",
    val result: Result = Result()
) {
    data class Result(
        val addr: String = "",
        val imageUrl1: String = "",
        val lat: String = "",
        val lng: String = ""
    ): Serializable
}
