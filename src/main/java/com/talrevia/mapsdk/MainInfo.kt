/*
 * Bundles account, dongle, card, popup, score, notice and report data into one immutable value
 * that can go through Java serialization. The companion builds one placeholder instance when it is
 * initialized, filled mostly with empty strings, zeros and false flags. `default` hands out that
 * instance, and `lazyDefault` makes a copy of it on first use that differs only in email.
 * Timestamps in the placeholder come from the clock at initialization, so they are relative to
 * that moment, not to each read.
 */
package com.talrevia.mapsdk

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only safetyScoreInfo and eventPopupInfo may be null, and they default to null; every other
 * property must be passed. Java serialization of an instance succeeds only if every nested
 * property value is itself serializable.
 */
data class MainInfo (
        val email: String,
        val dongle: MainDongleInfo,
        val dongleCtnList: List<String>,                  // 내 동글의 콜 넘버 리스트
        val myDriveCardItems: List<DriveCardItem>,
        val popupList: List<PopupInfo>,
        val passInfo: PassInfo,
        val fmsInfo: MyMenuInfo.FmsInfo,
        val safetyScoreInfo: SafetyScoreInfo? = null,
        val safetyUnderScoreInfo: SafetyUnderScoreInfo,
        val isVisibleChauffeur: Boolean,
        val isUseChauffeur: Boolean,
        val uncheckedPointCount: Int,
        val eventPopupInfo: EventPopupInfo? = null,
        val isIdentityVerified: Boolean,
        val noticeInfo: NoticeInfo,
        val monthlyReportInfo: MonthlyReportInfo,
        val extensionBannerImgUrl: String,
): Serializable {
    /**
     * Companion properties initialize in declaration order. DEFAULT_HOLDER only stores an
     * unevaluated lazy, and DEFAULT_INFO is built afterwards, so nothing reads DEFAULT_INFO before
     * it exists.
     */
    companion object {
        /**
         * Every access returns the same DEFAULT_INFO object, so two reads are identical by
         * reference.
         */
        val default: MainInfo
            get() = DEFAULT_INFO

        /**
         * Kotlin's lazy synchronizes initialization by default, so the copy is made once even
         * under concurrent first access. copy is shallow: dongle, the lists and the other nested
         * objects are the same instances as in DEFAULT_INFO.
         */
        private val DEFAULT_HOLDER = lazy { default.copy(email = "default") }
        /**
         * The first read runs the copy, and later reads return the cached result.
         */
        val lazyDefault: MainInfo
            get() = DEFAULT_HOLDER.value

        // 현재 시각에서 주어진 일/시/분을 뺀 시각을 yyyyMMddHHmmss 형식으로 반환
        private fun formatTimestampBefore(dayAmount: Int, hourAmount: Int, minAmount: Int): String {
            // Multiplying by Long literals makes each product a Long, so large day counts do not
            // overflow Int. For (123, 0, 0) the offset is 123 × 86,400,000 = 10,627,200,000 ms,
            // which is beyond Int range. For (0, 2, 10) it is 7,200,000 + 600,000 = 7,800,000 ms.
            val utcTime = (System.currentTimeMillis() - (dayAmount * 86400000L)) - (hourAmount * 3600000L) - (minAmount * 60000L)
            // The value is epoch milliseconds, and the formatter renders it in the JVM default
            // time zone. Locale.KOREA only affects locale-dependent symbols, which this
            // all-numeric pattern does not use. A new formatter on each call means no
            // SimpleDateFormat, which is not thread-safe, is shared.
            return SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Date(utcTime))
        }

        /**
         * Evaluated once. serviceStartDt is 123 days before initialization and sendTime is
         * 2 h 10 min before it.
         */
        private val DEFAULT_INFO = MainInfo(
            email = "dummy",
            dongle = MainDongleInfo(
                nickname = "",
                uuid = "",
                nbiotId = "01234567890",
                addr = "",
                isReliable = false,
                lat = 0.0,
                lng = 0.0,
                isConnected = false,
                nbiotModel = "QXD8000",
                nbiotVersion = "",
                nbiotNewVersion = "",
                blackboxModel = "",
                blackboxVersion = "",
                blackboxNewVersion = "",
                blackboxNewVersionSize = "",
                blackboxNewVersionDownloadStatus = "",
                versionStatus = "",
                chargeCode = "",
                chargeName = "",
                ctn = "",
                serviceStartDt = formatTimestampBefore(123, 0, 0),
                serviceEndDt = "",
                isSupportedMyDrive = false,
                isSupportedSos = false,
                isSupportedCloudAlert = false,
                isSupportedRemotePlay = false,
                isLaterOffer = false,
                isShowViewerLinkApp = false,
                isSupportedAiParkingMode = false,
                extensionType = "",
                callUrl = "",
                imgUrl = "",
                speedgunVersion = "",
                sendTime = formatTimestampBefore(0, 2, 10),
                carInfo = VehicleInfo.CarInfo("", OilType.NONE, 0L),
                insuranceInfo = VehicleInfo.InsuranceInfo("", ""),
                isSupportedReward = false,
                driveStatus = DriveStatus.PARKING,
                suspendMode = PowerSaveMode.UNKNOWN,
                fwDownStatus = "",
                carStatus = CarStatus.SAFE,
                serviceRemainDays = 0,
                elapsedParkingTime = 0L,
                elapsedDrivingTime = 0L,
                isEnabledObd2 = false,
                uncheckedShockCount = 0,
                freeLiveSec = "",
                availableLiveHistoryCount = 0,
                isOldDongle = false,
                isPowerOn = false,
                powerOffReason = PowerOffReason.UNKNOWN,
                channelCount = 0,
                autoInsuranceInfo = AutoInsuranceInfo("", "", "", "", "", "", ""),
                currentBattery = "64%",
                recentDistance = 0,
                recentDriveTime = 0
            ),
            dongleCtnList = listOf(),
            myDriveCardItems = listOf(DriveCardItem("Dana", 9696, 377, 438, 1308, 7645, null)),
            popupList = listOf(),
            passInfo = PassInfo("", ""),
            fmsInfo = MyMenuInfo.FmsInfo(false,"","fms",""),
            safetyScoreInfo = SafetyScoreInfo(80, 19, 12, 0, "", "", false),
            safetyUnderScoreInfo = SafetyUnderScoreInfo(0, ""),
            isVisibleChauffeur = true,
            isUseChauffeur = true,
            uncheckedPointCount = 0,
            eventPopupInfo = null,
            isIdentityVerified = false,
            noticeInfo = NoticeInfo(
                name = "Sam",
                tipUrl = "tipUrl",
                faqUrl = "faqUrl",
                id = 3084,
                webUrl = ""
            ),
            monthlyReportInfo = MonthlyReportInfo(
                lastestYearMonth = "202410",
                thumbnail = ""
            ),
            extensionBannerImgUrl = ""
        )
    }
}
