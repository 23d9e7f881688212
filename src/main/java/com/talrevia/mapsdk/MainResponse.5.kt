/*
 * Describes the JSON body of a response as nested kotlinx.serialization data classes: a top-level
 * code and message, plus a result that bundles a device record, tags, popup items, an area alert,
 * an action and media metadata. Decoding fills the tree from the top down. Every property has a
 * default, so a key missing from the JSON leaves that default instead of failing the decode. The
 * top-level message is exposed through ErrorDetails, so error-handling code can read it without
 * knowing this type.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because code and message default to an empty string, a body that omits them decodes with empty
 * strings, not nulls, so checks should treat empty as absent. The result property is non-null and
 * defaults to Result(), so a reply with no "result" key still gives a full tree of empty values.
 */
@Serializable
data class MainResponse(
    @SerialName("code")
    val code: String = "",

    @SerialName("message")
    override val message: String = "",

    @SerialName("result")
    val result: com.talrevia.mapsdk.MainResponse.Result = Result(),
) : ErrorDetails {

    /**
     * Result has its own status, code, title and message, separate from the outer code and
     * message, so a reader must choose which level to check. The area property shows the rule for
     * every nullable field with a non-null default in these classes. An absent "area" key gives an
     * empty DriveStatus(), while "area": null gives null, so callers need to handle both cases.
     */
    @Serializable
    data class Result(
        @SerialName("status")
        val status: String = "",

        @SerialName("dongle")
        val dongle: com.talrevia.mapsdk.MainResponse.Result.Dongle = Dongle(),

        @SerialName("tags")
        val tags: List<String> = emptyList(),

        @SerialName("items")
        val items: List<com.talrevia.mapsdk.MainResponse.Result.Popup> = emptyList(),

        @SerialName("title")
        val title: String = "",

        @SerialName("message")
        val message: String = "",

        @SerialName("area")
        val area: com.talrevia.mapsdk.MainResponse.Result.DriveStatus? = DriveStatus(),

        @SerialName("enabled")
        val enabled: Boolean = false,

        @SerialName("action")
        val action: com.talrevia.mapsdk.NoticeResponse = NoticeResponse(),

        @SerialName("meta")
        val meta: com.talrevia.mapsdk.MainResponse.Result.Multimedia = Multimedia(),

        @SerialName("code")
        val code: String = "",
    ) {
        /**
         * Most values are strings and must be parsed by callers, including the coordinates lat and
         * lng and counts such as unChkShockCnt and liveHistoryCnt. Only recentDistanceMeter,
         * recentDriveTimeMinutes and serviceRemainDays are Int, and each reads as 0 when its key
         * is missing. The JSON key OBD_Battery maps to obdBattery through its SerialName. The
         * Kotlin property can be renamed, but that SerialName must keep matching the JSON. The
         * carInfo, insuranceInfo and autoInsurance properties are non-null and default to empty
         * instances.
         */
        @Serializable
        data class Dongle(
            @SerialName("nickname")
            val nickname: String = "",

            @SerialName("uuid")
            val uuid: String = "",

            @SerialName("nbiotId")
            val nbiotId: String = "",

            @SerialName("addr")
            val addr: String? = "",

            @SerialName("carStatus")
            val carStatus: String = "",

            @SerialName("extStatus")
            val extStatus: String = "",

            @SerialName("lastParkingDt")
            val lastParkingDt: String? = "",

            @SerialName("lastDrivingDt")
            val lastDrivingDt: String? = "",

            @SerialName("extensionType")
            val extensionType: String = "",

            @SerialName("reliable")
            val reliable: Boolean? = false,

            @SerialName("lat")
            val lat: String? = "",

            @SerialName("lng")
            val lng: String? = "",

            @SerialName("driveStatus")
            val driveStatus: String = "",

            @SerialName("driveStatusReason")
            val driveStatusReason: String = "",

            @SerialName("connectYn")
            val connectYn: String = "",

            @SerialName("unChkShockCnt")
            val unChkShockCnt: String? = "",

            @SerialName("driveX")
            val driveX: String = "",

            @SerialName("nbiotModel")
            val nbiotModel: String? = "",

            @SerialName("nbiotVersion")
            val nbiotVersion: String = "",

            @SerialName("nbiotNewVersion")
            val nbiotNewVersion: String? = "",

            @SerialName("blackboxModel")
            val blackboxModel: String = "",

            @SerialName("blackboxVersion")
            val blackboxVersion: String = "",

            @SerialName("blackboxNewVersion")
            val blackboxNewVersion: String = "",

            @SerialName("blackboxNewVersionSize")
            val blackboxNewVersionSize: String? = "",

            @SerialName("blackboxNewVersionDownloadStatus")
            val blackboxNewVersionDownloadStatus: String? = "",

            @SerialName("versionStatus")
            val versionStatus: String = "",

            @SerialName("moveHistory")
            val moveHistory: String = "",

            @SerialName("chargeCode")
            val chargeCode: String = "",

            @SerialName("chargeName")
            val chargeName: String = "",

            @SerialName("freeLiveSec")
            val freeLiveSec: String? = "",

            @SerialName("ctn")
            val ctn: String = "",

            @SerialName("serviceStartDt")
            val serviceStartDt: String = "",

            @SerialName("serviceEndDt")
            val serviceEndDt: String = "",

            @SerialName("liveHistoryCnt")
            val liveHistoryCnt: String? = "",

            @SerialName("oldDongle")
            val oldDongle: String? = "",

            @SerialName("sos")
            val sos: Boolean = false,

            @SerialName("cloudAlert")
            val cloudAlert: Boolean = false,

            @SerialName("remotePlay")
            val remotePlay: Boolean = false,

            @SerialName("laterOffer")
            val laterOffer: Boolean = false,

            @SerialName("onOff")
            val onOff: String = "",

            @SerialName("offReason")
            val offReason: String? = "",

            @SerialName("callUrl")
            val callUrl: String = "",

            @SerialName("carNumber")
            val carNumber: String = "",

            @SerialName("imgUrl")
            val imgUrl: String = "",

            @SerialName("channelNum")
            val channelNum: String = "",

            @SerialName("speedgunVersion")
            val speedgunVersion: String = "",

            @SerialName("viewerLink")
            val viewerLink: Boolean? = false,

            @SerialName("fwDownStatus")
            val fwDownStatus: String = "",

            @SerialName("sendTime")
            val sendTime: String = "",

            @SerialName("aiParkingMode")
            val aiParkingMode: Boolean = false,

            @SerialName("carInfo")
            val carInfo: com.talrevia.mapsdk.MainResponse.Result.Dongle.CarInfo = CarInfo(),

            @SerialName("insuranceInfo")
            val insuranceInfo: com.talrevia.mapsdk.MainResponse.Result.Dongle.InsuranceInfo = InsuranceInfo(),

            @SerialName("autoInsurance")
            val autoInsurance: com.talrevia.mapsdk.MainResponse.Result.Dongle.AutoInsurance = AutoInsurance(),

            @SerialName("isSupportReward")
            val isSupportReward: Boolean = false,

            @SerialName("OBD_Battery")
            val obdBattery: String = "",

            @SerialName("recentDistanceMeter")
            val recentDistanceMeter: Int = 0,

            @SerialName("recentDriveTimeMinutes")
            val recentDriveTimeMinutes: Int = 0,

            @SerialName("serviceRemainDays")
            val serviceRemainDays: Int = 0,
        ) {
            // The amounts totalPremium, premium and billingAmount are Int with a default of 0, so
            // a missing key cannot be told apart from a real zero. The date fields and paymentType
            // are nullable strings: an explicit null stays null, while an omitted key becomes an
            // empty string.
            @Serializable
            data class InsuranceInfo(
                @SerialName("totalPremium")
                val totalPremium: Int = 0,

                @SerialName("trialDays")
                val trialDays: Int = 0,

                @SerialName("contractStatus")
                val contractStatus: String = "",

                @SerialName("claimStatus")
                val claimStatus: String = "",

                @SerialName("freeTermStartDate")
                val freeTermStartDate: String? = "",

                @SerialName("premium")
                val premium: Int = 0,

                @SerialName("billingType")
                val billingType: String = "",

                @SerialName("billingAmount")
                val billingAmount: Int = 0,

                @SerialName("nextBillingDate")
                val nextBillingDate: String? = "",

                @SerialName("paymentType")
                val paymentType: String? = "",

                @SerialName("contractType")
                val contractType: String = "",
            )

            // Holds four code strings, each of which is empty when its key is absent; it is never
            // null inside Dongle.
            @Serializable
            data class CarInfo(
                @SerialName("brandCode")
                val brandCode: String = "",

                @SerialName("modelCode")
                val modelCode: String = "",

                @SerialName("subModelCode")
                val subModelCode: String = "",

                @SerialName("driveTypeCode")
                val driveTypeCode: String = "",
            )

            // Only status is non-null. For each of the three date strings, an explicit JSON null
            // decodes to null and an omitted key decodes to an empty string.
            @Serializable
            data class AutoInsurance(
                @SerialName("status")
                val status: String = "",

                @SerialName("dueDate")
                val dueDate: String? = "",

                @SerialName("thisTermStartDate")
                val thisTermStartDate: String? = "",

                @SerialName("thisTermEndDate")
                val thisTermEndDate: String? = "",
            )

        }

        /**
         * Holds the "meta" object. All three strings default to empty, so an absent meta gives a
         * Multimedia with an empty url instead of a null reference.
         */
        @Serializable
        data class Multimedia(
            @SerialName("url")
            val url: String = "",

            @SerialName("downloadUrl")
            val downloadUrl: String = "",

            @SerialName("type")
            val type: String = "",
        )

        /**
         * Describes one element of Result.items. If an item leaves out its size, width and height
         * decode as 0 by 0. If the JSON sends null for them, they decode as null, so code that
         * sizes a popup must handle both. The url and action fields follow the same
         * null-versus-empty rule.
         */
        @Serializable
        data class Popup(
            @SerialName("id")
            val id: String = "",

            @SerialName("width")
            val width: Int? = 0,

            @SerialName("height")
            val height: Int? = 0,

            @SerialName("url")
            val url: String? = "",

            @SerialName("action")
            val action: String? = "",
        )

        /**
         * Describes the shape of Result.area. Only alertType is non-null here. The lat and lng
         * values are strings, as they are in Dongle, so they need the same parsing before any
         * numeric use.
         */
        @Serializable
        data class DriveStatus(
            @SerialName("alertType")
            val alertType: String = "",

            @SerialName("loc")
            val loc: String? = "",

            @SerialName("lat")
            val lat: String? = "",

            @SerialName("lng")
            val lng: String? = "",

            @SerialName("addr")
            val addr: String? = "",
        )
    }
}
