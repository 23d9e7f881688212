/*
 * Models a decoded server response as a code and message plus one nested result describing a
 * vehicle: car and insurance details, part list, SOS settings and last SOS position, dongles and
 * unchecked-event counts. Every property has a default, so keys absent from the input decode to
 * empty strings, zeros, empty lists or default nested objects instead of failing.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name set here replaces the default derived from the Kotlin package and class name, so
 * moving or renaming the class leaves it unchanged.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.ConnectedResponse")
data class ConnectedResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {
    /**
     * The three unChk counters default to 0, so a missing key reads the same as a count of zero.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.ConnectedResponse.Result")
    data class Result(
        val ctn: String = "",
        val nickname: String = "",
        val blackboxModel: String = "",
        val carInfo: CarInfo = CarInfo(),
        val insuranceInfo: InsuranceInfo = InsuranceInfo(),
        val carPartList: List<CarPart> = emptyList(),
        val sosUseYn: String = "",
        val sosNicknameList: List<String> = emptyList(),
        val latestSosInfo: SosInfo = SosInfo(),
        val cloudSafetyAlertYn: String = "",
        val dongleList: List<DongleListResult.Result.Dongle> = emptyList(),
        val unChkShockCnt: Int = 0,
        val unChkParkingMoveCnt: Int = 0,
        val unChkPointCnt: Int = 0
    ) {
        /**
         * dist is a Long while the other car fields stay strings, even numeric-looking ones such
         * as modelYear.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.ConnectedResponse.Result.CarInfo")
        data class CarInfo(
            val dist: Long = 0,
            val oilType: String = "",
            val carNumber: String = "",
            val carCompany: String = "",
            val modelName: String = "",
            val modelYear: String = "",
            val displacement: String = ""
        )

        /**
         * exType reads the input key "type".
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.ConnectedResponse.Result.CarPart")
        data class CarPart(
            val idx: Int = 0,
            val name: String = "",
            @SerialName("type") val exType: String = "",
            val subDist: Long = 0,
            val exDistCycle: Long = 0,
            val exDist: Long = 0,
            val exDt: String = ""
        )

        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.ConnectedResponse.Result.InsuranceInfo")
        data class InsuranceInfo(
            val company: String = "",
            val contStartDt: String = "",
            val contEndDt: String = "",
            val joinYn: String = ""
        )

        /**
         * lat and lng are strings, so callers must parse them before using them as coordinates.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.ConnectedResponse.Result.SosInfo")
        data class SosInfo(
            val time: String = "",
            val lat: String = "",
            val lng: String = "",
            val addr: String = "",
            val markerImgUrl: String = ""
        )
    }
}
