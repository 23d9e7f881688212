/*
 * Models a nested JSON response as kotlinx.serialization classes: MainResponse wraps a Result, and
 * Result carries one Dongle device record plus lists, flags and other nested objects. Every
 * property is private, so code outside these classes cannot read any decoded value. The compiler
 * plugin generates the serializers inside each class, and those serializers do read and write the
 * private fields.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

/**
 * None of the three constructor parameters has a default, so code, message and result must all be
 * present in the input. If any key is missing, decoding throws a MissingFieldException.
 */
@Serializable
class MainResponse(
    private val code: String,
    private val message: String,

    private val result: Result,
) : ErrorDetails {
    /**
     * The empty companion object is where the plugin-generated serializer() is reached. Extension
     * functions can also be attached to it.
     */
    companion object

    /**
     * The area field is nullable but has no default, so its key must still be present in the
     * input, although its value may be null. Result's own code and message fields are separate
     * from MainResponse's fields of the same names.
     */
    @Serializable
    class Result(
        private val status: String,

        private val dongle: Dongle,

        private val tags: List<String>,

        private val items: List<Popup>,

        private val title: String,

        private val message: String,

        private val area: DriveStatus?,

        private val enabled: Boolean,

        private val action: ErrorInfo,

        private val meta: InsuranceInfo,

        private val code: String,
    ) {
        companion object

        /**
         * Every field here has a default, so missing keys decode without error. For a nullable
         * field with a "" default, such as addr, an absent key gives "" while an explicit JSON
         * null gives null. With default Json settings, values equal to their defaults are left out
         * when encoding.
         */
        @Serializable
        class Dongle(
            private val nickname: String = "",
            private val uuid: String = "",
            private val nbiotId: String = "",
            private val addr: String? = "",
            private val carStatus: String = "",
            private val extStatus: String = "",
            private val lastParkingDt: String? = "",
            private val lastDrivingDt: String? = "",
            private val extensionType: String = "",
            private val reliable: Boolean? = false,
            private val lat: String? = "",
            private val lng: String? = "",
            private val driveStatus: String = "",
            private val driveStatusReason: String = "",
            private val connectYn: String = "",
            private val unChkShockCnt: String? = "",
            private val driveX: String = "",
            private val nbiotModel: String? = "",
            private val nbiotVersion: String = "",
            private val nbiotNewVersion: String? = "",
            private val blackboxModel: String = "",
            private val blackboxVersion: String = "",
            private val blackboxNewVersion: String = "",
            private val blackboxNewVersionSize: String? = "",
            private val blackboxNewVersionDownloadStatus: String? = "",
            private val versionStatus: String = "",
            private val moveHistory: String = "",
            private val chargeCode: String = "",
            private val chargeName: String = "",
            private val freeLiveSec: String? = "",
            private val ctn: String = "",
            private val serviceStartDt: String = "",
            private val serviceEndDt: String = "",
            private val liveHistoryCnt: String? = "",
            private val oldDongle: String? = "",
            private val sos: Boolean = false,
            private val cloudAlert: Boolean = false,
            private val remotePlay: Boolean = false,
            private val laterOffer: Boolean = false,
            private val onOff: String = "",
            private val offReason: String? = "",
            private val callUrl: String = "",
            private val carNumber: String = "",
            private val imgUrl: String = "",
            private val channelNum: String = "",
            private val speedgunVersion: String = "",
            private val viewerLink: Boolean? = false,
            private val fwDownStatus: String = "",
            private val sendTime: String = "",
            private val aiParkingMode: Boolean = false,
            private val carInfo: CarInfo = CarInfo(),
            private val insuranceInfo: InsuranceInfo = InsuranceInfo(),
            private val autoInsurance: AutoInsurance = AutoInsurance(),
            private val isSupportReward: Boolean = false,
            private val obdBattery: String = "",
            private val recentDistanceMeter: Int = 0,
            private val recentDriveTimeMinutes: Int = 0,
            private val serviceRemainDays: Int = 0,
        ) {
            // As with the other companions, the generated serializer() for Dongle is reached
            // through this object.
            companion object
        }
    }
}
