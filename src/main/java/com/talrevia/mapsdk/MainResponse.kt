/*
 * Decodes the server's main-screen reply with kotlinx.serialization into nested data classes.
 * MainResponse carries the code and message from ErrorDetails plus a Result, and Result holds the
 * dongle status, popups, weekly habits, scores, notice and report blocks. Every property has a
 * default, so a key missing from the reply decodes to an empty string, zero, false, an empty list
 * or an empty nested object instead of failing. Only safetyScoreInfo and eventPopUp default to
 * null, so callers must null-check those two, while every other block is always present. The
 * class-level @SerialName values name the class descriptors, not any JSON key.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * code and message override members of ErrorDetails, so this reply can be passed wherever that
 * interface is expected. result defaults to Result(), so a reply carrying only code and message
 * still gives a non-null result whose fields are all defaults.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse")
data class MainResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {

    /**
     * @param isIdentityVerified (Boolean) = 본인인증 완료 여부 : true / false
     *
     * [useChauffeurFlag] / [showChauffeurFlag] 는 서버 필드명과 다르다.
     * 서버 필드 "replacementButtonFlag" : useChauffeurFlag
     * 서버 필드 "showReplacementButton" : showChauffeurFlag
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result")
    data class Result(
        val email: String = "",
        val dongle: Dongle = Dongle(),
        val dongleCtnList: List<String> = listOf(),
        val weeklyHabitList: List<WeeklyHabit> = arrayListOf(),
        @SerialName("popup_list") val popupList: List<Popup> = arrayListOf(),
        val passInfo: PassInfo = PassInfo(),
        val fmsInfo: FmsResponse = FmsResponse(), //FMS
        val safetyScoreInfo: SafetyScore? = null,
        val safetyUnderScoreInfo: SafetyUnderScore = SafetyUnderScore(),
        @SerialName("replacementButtonFlag") val useChauffeurFlag: String = "",
        @SerialName("showReplacementButton") val showChauffeurFlag: String = "",   //대리호출 노출여부
        val unChkPointCnt: String = "",
        val eventPopUp: EventPopup? = null,
        val isIdentityVerified: Boolean = false,
        val noticeInfo: NoticeInfo = NoticeInfo(),
        val monthlyReportInfo: MonthlyReport = MonthlyReport(),
        val extensionBannerImgUrl: String = "",
    ) {
        /**
         * Describes the status of one device as a flat set of mostly string fields, including
         * numeric-looking values such as counts, sizes and seconds, so callers must parse them and
         * handle the empty default. Fields typed String? or Boolean? also accept an explicit JSON
         * null, which the non-null fields reject under default Json settings: for example, "addr":
         * null decodes, but "ctn": null does not. Only recentDistanceMeter, recentDriveTimeMinutes
         * and serviceRemainDays are read as numbers. The key OBD_Battery is mapped to obdBattery.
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
            val carInfo: CarInfo = CarInfo(),

            @SerialName("insuranceInfo")
            val insuranceInfo: InsuranceInfo = InsuranceInfo(),

            @SerialName("autoInsurance")
            val autoInsurance: AutoInsurance = AutoInsurance(),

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
            // Holds the insurer and the contract end date as plain strings. contEndDt is not
            // parsed, so its format is whatever the server sends.
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.Dongle.InsuranceInfo")
            data class InsuranceInfo(
                val company: String = "",
                val contEndDt: String = ""
            )

            // Holds the fuel type and distance as strings. dist is not converted to a number here,
            // so an absent key leaves it empty rather than zero.
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.Dongle.CarInfo")
            data class CarInfo(
                val oilType: String = "",
                val dist: String = ""
            )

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

        @Serializable
        @SerialName("com.example.app.network.model.response.MainResponse.Result.Popup")
        data class Popup(
            val idx: Int = 0,
            @SerialName("subject") val subject: String = "",
            val ctn: List<String> = ArrayList(),
            @SerialName("url") val url: String = "",
            @SerialName("call_url") val callUrl: String = "",
            @SerialName("popup_type") val popupType: String = "",
            @SerialName("noti_type") val notiType: String = "",
            @SerialName("extension_type") val extensionType: String = "",
            @SerialName("img_url") val imgUrl: String = "",
            @SerialName("start_dt") val startDt: String = "",
            @SerialName("end_dt") val endDt: String = "",
            val dongle: PopupDongle = PopupDongle(),
            @SerialName("option_type") val optionType: String = ""
        ) {

            /**
             * Holds a smaller set of dongle fields for a popup. Keys are camelCase, and
             * serviceRemainDays is an Int, matching the fields of the same name in Dongle.
             */
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.Popup.PopupDongle")
            data class PopupDongle(
                val ctn: String = "",
                val uuid: String = "",
                val serviceStartDt: String = "",
                val serviceEndDt: String = "",
                val serviceRemainDays: Int = 0,
                val chargeCode: String = "",
                val nickname: String = "",
            )
        }

        /**
         * Both properties are var, so an instance can be changed after decoding. Data class
         * equality and hashCode read these properties, so changing one after putting the instance
         * in a hash-based set or map makes it impossible to find there. items defaults to an empty
         * list when the key is missing.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.EventPopup")
        data class EventPopup(
            var optionType: String = "",
            var items: List<Item> = emptyList()
        ) {
            /**
             * Represents one event entry. linkUrl and linkType are raw strings, and nothing here
             * checks linkType against any known value.
             */
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.EventPopup.Item")
            data class Item(
                val idx: Int = 0,
                val contents: String = "",
                val subject: String = "",
                val imageUrl: String = "",
                val linkUrl: String = "",
                val linkType: String = ""
            )
        }

        /**
         * Represents one weeklyHabitList entry. date is var and can be rewritten after decoding,
         * while the counts are fixed. Each count defaults to 0, so a missing key reads the same as
         * a zero count.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.WeeklyHabit")
        data class WeeklyHabit(
            var date: String = "",
            val brkAwayCnt: Int = 0,
            val contRiskCnt: Int = 0,
            val accCnt: Int = 0,
            val decCnt: Int = 0,
            val speedingRate: Int = 0
        )

        /**
         * Both fields default to empty, so an absent passInfo block cannot be told apart from a
         * block with empty values after decoding.
         */
        @Serializable
        data class PassInfo(
            val passDt: String = "",
            val passType: String = ""
        )

        /**
         * Holds the report link and its month as strings. When the block is absent, both decode as
         * empty.
         */
        @Serializable
        data class MonthlyReport(val url: String = "", val yearMonth: String = "")

        /**
         * The notice block of the main reply: its index, title and the notice, tip and FAQ pages.
         * Every field has a default, so a reply without it decodes to an empty notice.
         */
        @Serializable
        data class NoticeInfo(
            val idx: Int = 0,
            val title: String = "",
            val webUrl: String = "",
            val tipUrl: String = "",
            val faqUrl: String = "",
        )

        /**
         * Unlike the other defaults, isBatching defaults to true, so a score block without that
         * key decodes as still batching. distanceTotal defaults to the string "0" rather than an
         * empty string. The whole block is nullable on Result, so null means the reply had no
         * score block, while a present block may still hold zeros.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.SafetyScore")
        data class SafetyScore(
            @SerialName("safeScore") val safeScore: Int = 0, // 현재 안전 운전 점수 합계
            @SerialName("safeScoreRankPercent") val safeScoreRankPercent: Int = 0, //상위 %
            @SerialName("safeScoreIncrease") val safeScoreIncrease: Int = 0, // 갱신된 안전 점수

            @SerialName("distanceTotal") val distanceTotal: String = "0", // 합친 주행 거리

            @SerialName("scoreUrl") val scoreUrl: String = "", // 자세한 내용 보기 링크

            @SerialName("startDt") val startDt: String = "",

            @SerialName("isBatching") val isBatching: Boolean = true, // 배치 작업 중
        )

        /**
         * This block is non-null on Result with an empty default, so it is always present.
         * baseDistance is 0 when the key is missing.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.SafetyUnderScore")
        data class SafetyUnderScore(
            @SerialName("baseDistance") val baseDistance: Int = 0, // 보여주는 주행 거리
            @SerialName("scoreUrl") val scoreUrl: String = "", // 내 메인 점수 보기 크릭
        )
    }
}
