/*
 * Kotlinx serialization models for a dongle list response. The outer object carries the code and
 * message required by ErrorDetails, plus a Result. The Result holds the Dongle list and an
 * identity verification flag. Each Dongle nests CarInfo and InsuranceInfo. Every property has a
 * default, so a field missing from the input decodes to its empty string, false, zero or empty
 * list rather than failing.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 동글 목록 응답
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.DongleListResult")
data class DongleListResult(
    override val code: String = "",
    override val message: String = "",

    val result: Result = Result()
) : ErrorDetails {

    /**
     * When dongleList is absent, it decodes to an empty list, so callers see no dongles rather
     * than null.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.DongleListResult.Result")
    data class Result(
        val dongleList: List<Dongle> = emptyList(),
        val isIdentityVerified: Boolean = false
    ) {
        /**
         * Only the nullable properties here, such as addr, lat, lng and the nbiot fields, can hold
         * null. The others fall back to their defaults when absent. Coordinates stay strings and
         * are not parsed. The insuranceInfo property is read from and written to the key
         * insuranceCarInfo because of its SerialName.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.DongleListResult.Result.Dongle")
        data class Dongle(
            val nickname: String = "",
            val uuid: String = "",
            val nbiotId: String = "",
            val addr: String? = "",
            val reliable: Boolean? = false,
            val lat: String? = "",
            val lng: String? = "",
            val connectYn: String = "",
            val nbiotModel: String? = "",
            val nbiotVersion: String? = "",
            val nbiotNewVersion: String? = "",
            val blackboxModel: String = "",
            val blackboxVersion: String = "",
            val blackboxNewVersion: String = "",
            val blackboxNewVersionSize: String? = "",
            val blackboxNewVersionDownloadStatus: String? = "",
            val versionStatus: String = "",
            val chargeCode: String = "",
            val chargeName: String = "",
            val ctn: String = "",
            val serviceStartDt: String = "",
            val serviceEndDt: String = "",
            val serviceRemainDays: Int = 0,
            val moveHistory: String = "",
            val sos: Boolean = false,
            val cloudAlert: Boolean = false,
            val remotePlay: Boolean = false,
            val laterOffer: Boolean = false,
            val viewerLink: Boolean? = false,
            val aiParkingMode: Boolean = false,
            val extensionType: String = "",
            val callUrl: String = "",
            val imgUrl: String = "",
            val speedgunVersion: String = "",
            val sendTime: String = "",
            val carInfo: CarInfo = CarInfo(),
            @SerialName("insuranceCarInfo")
            val insuranceInfo: InsuranceInfo = InsuranceInfo(),
            val isSupportReward: Boolean = false,
            val driveStatus: String = "",
            val extStatus: String = "",
            val fwDownStatus: String = "",
            val carStatus: String = ""
        ) {
            // All three values, including dist, are kept as strings exactly as received.
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.DongleListResult.Result.Dongle.CarInfo")
            data class CarInfo(
                val carNumber: String = "",
                val oilType: String = "",
                val dist: String = ""
            )

            // The contract end date is a plain string, and no date parsing happens here.
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.DongleListResult.Result.Dongle.InsuranceInfo")
            data class InsuranceInfo(
                val company: String = "",
                val contEndDt: String = ""
            )

            // These empty companion objects let other code attach extension members through the
            // Companion of each type.
            companion object
        }

        companion object
    }

    companion object
}
