/*
 * Models a response envelope of status, code, message, a Result array and a count, with nested
 * Dongle, InsuranceInfo and CarInfo shapes decoded by kotlinx.serialization.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only code is public, as it overrides Ve's member; non-nullable fields without defaults must
 * appear in the input or decoding fails.
 */
@Serializable
data class MainResponse(
    private val status: String,
    override val code: String,
    private val msg: String,
    private val result: Array<Result>,
    private val count: Int
) : Ve {

    @Serializable
    data class Result(
        private val status: String,
        private val meta: e
    ) {

        /**
         * Fields typed String? accept null; the rest must be non-null strings.
         */
        @Serializable
        data class Dongle(
            private val dongleId: String,
            private val addr: String?,      //현재위치
            private val extStatus: String,           //현재동글상태
            private val lastParkingDt: String?,    //최종주차시작
            private val lastDrivingDt: String?,    //최종주행시작
            private val extensionType : String,    // 동글종류
            private val unChkShockCnt: String?,          // 충격누적카운트
            private val nbiotVersion: String             // NB-IoT
        ) {

            /**
             * Both fields default to empty strings, so either may be missing from the input.
             */
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.Dongle.InsuranceInfo")
            data class InsuranceInfo(
                val company: String = "",
                val contEndDt: String = ""
            )

            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.Dongle.CarInfo")
            data class CarInfo(
                val oilType: String = "",
                val dist: String = ""
            )
        }
    }
}
