/*
 * Models a JSON response decoded with kotlinx.serialization. MainResponse carries the code and
 * message required by ErrorDetails, plus a nested Result. Result holds a Dongle, lists of tags and
 * Popup items, an optional DriveStatus, and action and meta objects. Decoding runs from the outer
 * object inward, and each nested class needs its own @Serializable annotation so the plugin
 * generates a serializer for it.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

/**
 * code and message satisfy ErrorDetails, so callers can read them through that interface without
 * knowing the shape of result.
 */
@Serializable
data class MainResponse(
    override val code: String,
    override val message: String,
    val result: Result
) : ErrorDetails {


    /**
     * None of these properties has a default, so under the default Json configuration every key,
     * area included, must appear in the input or decoding throws; area alone also accepts an
     * explicit null.
     */
    @Serializable
    data class Result(
        val status: String,
        val dongle: Dongle,
        val tags: List<String>,
        val items: List<Popup>,
        val title: String,
        val message: String,
        val area: DriveStatus?,
        val enabled: Boolean,
        val action: ErrorInfo,
        val meta: InsuranceInfo,
        val code: String
    ) {
        /**
         * Each entry in items must decode from an object that has both a title and a message
         * string.
         */
        @Serializable
        data class Popup(val title: String, val message: String)

        /**
         * connect decodes from a JSON array of numbers, for example [1.5, 2.0].
         */
        @Serializable
        data class DriveStatus(val connect: List<Double>)

        /**
         * Every property has a default, so any subset of keys decodes, and an absent key takes its
         * default. Nullable fields such as addr also accept an explicit null, so addr ends up ""
         * when the key is absent but null when the input sends null. Absent nested objects fall
         * back to freshly constructed CarInfo, InsuranceInfo and AutoInsurance values.
         */
        @Serializable
        data class Dongle(
            val dongleId: String = "",
            val uuid: String = "",
            val nbiotId: String = "",
            val addr: String? = "",
            val carStatus: String = "",
            val extStatus: String = "",
            val lastParkingDt: String? = "",
            val lastDrivingDt: String? = "",
            val extensionType: String = "",
            val reliable: Boolean? = false,
            val lat: String? = "",
            val lng: String? = "",
            val driveStatus: String = "",
            val driveStatusReason: String = "",
            val connectYn: String = "",
            val unChkShockCnt: String? = "",
            val driveX: String = "",
            val nbiotModel: String? = "",
            val nbiotVersion: String = "",
            val nbiotNewVersion: String? = "",
            val blackboxModel: String = "",
            val blackboxVersion: String = "",
            val blackboxNewVersion: String = "",
            val blackboxNewVersionSize: String? = "",
            val blackboxNewVersionDownloadStatus: String? = "",
            val versionStatus: String = "",
            val moveHistory: String = "",
            val chargeCode: String = "",
            val chargeName: String = "",
            val freeLiveSec: String? = "",
            val ctn: String = "",
            val serviceStartDt: String = "",
            val serviceEndDt: String = "",
            val liveHistoryCnt: String? = "",
            val oldDongle: String? = "",
            val sos: Boolean = false,
            val cloudAlert: Boolean = false,
            val remotePlay: Boolean = false,
            val laterOffer: Boolean = false,
            val onOff: String = "",
            val offReason: String? = "",
            val callUrl: String = "",
            val carNumber: String = "",
            val reservedR: String = "",
            val channelNum: String = "",
            val speedgunVersion: String = "",
            val viewerLink: Boolean? = false,
            val fwDownStatus: String = "",
            val sendTime: String = "",
            val aiParkingMode: Boolean = false,
            val carInfo: CarInfo = CarInfo(),
            val insuranceInfo: InsuranceInfo = InsuranceInfo(),
            val autoInsurance: AutoInsurance = AutoInsurance(),
            val isSupportReward: Boolean = false,
            val obdBattery: String = "",
            val recentDistanceMeter: Int = 0,
            val recentDriveTimeMinutes: Int = 0,
            val serviceRemainDays: Int = 0
        )

    }
}
