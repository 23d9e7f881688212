/*
 * Decodes a drive-detail response with kotlinx.serialization into a code and message (satisfying
 * ErrorDetails) plus a Result holding distance, time taken and location traces, each trace
 * carrying its own Adas entries. Every field has a default, so absent keys decode to empty strings
 * or lists. Coordinates, speeds and times all stay strings for callers to parse.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName only names the type in descriptors and polymorphic discriminators;
 * JSON keys still come from the property names.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveDetailResponse")
data class MyDriveDetailResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {

    /**
     * Properties without an explicit SerialName, such as timeTaken and locTraces, must match their
     * Kotlin names exactly, unlike the snake_case or shortened keys mapped in the nested classes.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveDetailResponse.Result")
    data class Result(
        val distance: String = "",
        val timeTaken: String = "",
        val locTraces: List<LocTrace> = listOf()
    ) {
        // result
        // -- locTraces
        // -- -- adas
        // -- -- lat
        // -- -- lng
        // -- -- insert_time
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveDetailResponse.Result.LocTrace")
        data class LocTrace(
            @SerialName("lat")
            val lat: String = "",
            @SerialName("lng")
            val lng: String = "",
            @SerialName("insert_time")
            val insertTime: String = "",
            val adas: List<Adas> = listOf(),
        )

        // result
        // -- locTraces
        // -- -- adas
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveDetailResponse.Result.Adas")
        data class Adas(
            @SerialName("maxspd")
            val maxSpeed: String = "",
            @SerialName("minspd")
            val minSpeed: String = "",
            @SerialName("dist")
            val dist: String = "",
            @SerialName("address")
            val address: String = "",
            @SerialName("type")
            val type: String = "",
        )
    }
}
