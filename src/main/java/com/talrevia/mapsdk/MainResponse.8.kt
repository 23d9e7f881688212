/*
 * Declares the serializable model of a response that carries a code, a message and a nested
 * result. Decoding fills MainResponse, then its Result, then the Dongle record inside it, each
 * through the serializer the plugin generates. The outer class implements ErrorDetails, and its
 * three fields are private, so other Kotlin code cannot read them as properties.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No constructor parameter here or in Result or Dongle has a default, so under default Json
 * settings a missing key fails decoding. A nullable type only admits an explicit null.
 */
@Serializable
class MainResponse(
    private val code: String,
    private val message: String,
    private val result: Result,
) : ErrorDetails {

    /**
     * area is the only nullable field of Result, so it alone may arrive as null.
     */
    @Serializable
    class Result(
        val status: String,
        val dongle: Dongle,
        val tags: List<String>,
        val title: String,
        val message: String,
        val area: DriveStatus?,
        val enabled: Boolean,
        val action: ErrorInfo,
        val meta: InsuranceInfo,
        val code: String,
    ) {

        /**
         * Coordinates, dates and counts arrive as strings, some of them nullable, so callers must
         * parse them and handle null before use.
         */
        @Serializable
        class Dongle(
            val dongleId: String,
            val uuid: String,
            val nbiotId: String,
            val addr: String?,
            val extStatus: String,
            val lastParkingDt: String?,
            val lastDrivingDt: String?,
            val extensionType: String,
            val reliable: Boolean?,
            val lat: String?,
            val lng: String?,
            val driveStatus: String,
            val driveStatusReason: String,
            val connectYn: String,
            val unChkShockCnt: String?,
            val driveX: String,
            val nbiotModel: String?,
            val nbiotVersion: String,
            val nbiotNewVersion: String?,
            val blackboxModel: String,
            val blackboxVersion: String,
            val blackboxNewVersion: String,
            val blackboxNewVersionSize: String?,
        ) {

            // Missing fields decode to empty strings, and empty strings are omitted when encoding.
            @Serializable
            data class AutoInsurance(
                @SerialName("carNum")
                val carNum: String = "",
                @SerialName("contStartDt")
                val contStartDt: String = "",
                @SerialName("contEndDt")
                val contEndDt: String = "",
                @SerialName("model")
                val model: String = "",
                @SerialName("displacement")
                val displacement: String = "",
                @SerialName("oilType")
                val oilType: String = "",
                @SerialName("insuranceType")
                val insuranceType: String = "",
            )
        }
    }
}
