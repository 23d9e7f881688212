/*
 * Decodable live-image reply: error code and message plus a result with address, coordinates and
 * two image URLs; every field has a default, so missing JSON keys decode to empty values.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LiveImageResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {
    /**
     * Coordinates stay strings, so any numeric parsing is left to callers.
     */
    @Serializable
    data class Result(
        @SerialName("addr")
        val address: String = "",
        val lat: String = "",
        val lng: String = "",
        val imageUrl1: String = "",
        val imageUrl2: String = ""
    )
}
