/*
 * Describes one decoded response for kotlinx.serialization: an outer envelope carrying code and
 * message, which it exposes through ApiError, and a nested result object whose dongle entry holds
 * many device, firmware, service and trip fields. Decoding builds the classes from the inside out,
 * so a MainResponse exists only once Result and Dongle have decoded. No property has a default, so
 * with a default Json instance every key must be present in the input, and the nullable ones also
 * accept an explicit null.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

/**
 * The overridden code and message let callers handle this response wherever an ApiError is
 * expected, without reaching into result.
 */
@Serializable
data class MainResponse(
    override val code: String,
    override val message: String,
    val result: Result
) : ApiError {
    /**
     * Apart from area, no field here is nullable, so a null in any other key fails the whole
     * decode.
     */
    @Serializable
    data class Result(
        val title: String,
        val dongle: Dongle,
        val tags: List<String>,
        val items: List<Item>,
        val description: String,
        val subtitle: String,
        val area: Alert?,
        val enabled: Boolean,
        val setting: Setting,
        val detail: Detail,
        val note: String
    ) {
        /**
         * Most fields are typed as String, while the last three are Int and the Boolean fields
         * need JSON booleans. Under a default Json instance, a quoted number or a quoted true in
         * those fields fails decoding.
         */
        @Serializable
        data class Dongle(
            val nickname: String,
            val uuid: String,
            val nbiotId: String,
            val addr: String?,
            val carStatus: String,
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
            val blackboxNewVersionDownloadStatus: String?,
            val versionStatus: String,
            val moveHistory: String,
            val chargeCode: String,
            val chargeName: String,
            val freeLiveSec: String?,
            val ctn: String,
            val serviceStartDt: String,
            val serviceEndDt: String,
            val liveHistoryCnt: String?,
            val oldDongle: String?,
            val sos: Boolean,
            val cloudAlert: Boolean,
            val remotePlay: Boolean,
            val laterOffer: Boolean,
            val onOff: String,
            val offReason: String?,
            val callUrl: String,
            val carNumber: String,
            val imgUrl: String,
            val channelNum: String,
            val speedgunVersion: String,
            val viewerLink: Boolean?,
            val fwDownStatus: String,
            val sendTime: String,
            val aiParkingMode: Boolean,
            val carInfo: CarInfo,
            val insuranceInfo: InsuranceInfo,
            val autoInsurance: AutoInsurance,
            val isSupportReward: Boolean,
            val obdBattery: String,
            val recentDistanceMeter: Int,
            val recentDriveTimeMinutes: Int,
            val serviceRemainDays: Int
        )
    }
}
