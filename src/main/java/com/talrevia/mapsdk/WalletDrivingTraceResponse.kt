/*
 * Models a decoded trace reply for kotlinx.serialization: a code and message that fill the
 * ErrorDetails contract, plus a Result holding distance, time taken and a list of location points,
 * each with its own Adas entries. Every field defaults to an empty string or list, so a payload
 * lacking a key still decodes.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName replaces the Kotlin class name in the serial descriptor, so moving or
 * renaming the class leaves that name unchanged.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.WalletDrivingTraceResponse")
data class WalletDrivingTraceResponse(
    @SerialName("code") override val code: String = "",
    @SerialName("message") override val message: String = "",

    @SerialName("result") val result: Result = Result()
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.WalletDrivingTraceResponse.Result")
    data class Result(
        @SerialName("distance") val distance: String = "",
        @SerialName("timeTaken") val timeTaken: String = "",
        @SerialName("locTraces") val locTraces: List<LocTrace> = emptyList()
    ) {
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletDrivingTraceResponse.Result.Adas")
        data class Adas(
            @SerialName("maxspd") val maxSpd: String = "",
            @SerialName("minspd") val minSpd: String = "",
            @SerialName("dist") val dist: String = "",
            @SerialName("address") val address: String = "",
            @SerialName("type") val type: String = ""
        )

        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletDrivingTraceResponse.Result.LocTrace")
        data class LocTrace(
            @SerialName("lat") val lat: String = "",
            @SerialName("lng") val lng: String = "",
            @SerialName("insert_time") val insertTime: String = "",
            @SerialName("adas") val adasList: List<Adas> = emptyList()
        )
    }
}
