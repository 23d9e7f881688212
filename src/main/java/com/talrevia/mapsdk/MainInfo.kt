package com.talrevia.mapsdk

import java.io.Serializable
import java.util.Date

/**
 * With Java serialization, every property's type must also be serializable, or writing an instance
 * throws.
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
    companion object {
        /**
         * Returns the same instance on every call, so its timestamps are those computed when the
         * companion was initialized, not when the getter is called.
         */
        val default: MainInfo
            get() = DEFAULT_INFO

        /**
         * Must stay lazy: DEFAULT_INFO is declared below and is still null while this line runs,
         * so reading default here directly would fail. The lambda runs on first access, after the
         * companion is fully built.
         */
        private val DEFAULT_HOLDER = lazy { default.copy(email = "default") }
        val lazyDefault: MainInfo
            get() = DEFAULT_HOLDER.value

        // 현재 시각에서 주어진 일/시/분을 뺀 시각을 yyyyMMddHHmmss 형식으로 반환
        private fun formatTimestampBefore(dayAmount: Int, hourAmount: Int, minAmount: Int): String {
            // The Long multipliers keep this from overflowing Int. For example, 123 days is
            // 10,627,200,000 ms, which is beyond Int.MAX_VALUE.
            val utcTime = (System.currentTimeMillis() - (dayAmount * 86400000L)) - (hourAmount * 3600000L) - (minAmount * 60000L)
            // Produces 14 digits, year through second, with no separators.
            return DateConverter.convertToString(Date(utcTime), "yyyyMMddHHmmss")
        }

        /**
         * Evaluated once. timeStamp is 123 days before initialization, dongleTimeStamp is the
         * moment of initialization, and both timeStampOfDongle fields are 2 h 10 min before it.
         */
        private val DEFAULT_INFO = MainInfo(
            email = "dummy",
            dongle = MainDongleInfo(
                dongleType = "QXD8000",
                name = "",
                bleSerialNumber = "",
                dateOfIssue = "",
                hasTcn = false,
                lat = 0.0,
                lng = 0.0,
                setupStatus = true,
                tcnModelName = "",
                tcnStartDate = "",
                tcnSerialNumber = "",
                obd1ModelName = "",
                obd1StartDate = "",
                obd1SerialNumber = "",
                obd2ModelName = "",
                obd2StartDate = "",
                obd2SerialNumber = "",
                safetyScore = "105",
                vehicleNumber = "",
                dongleSerialNumber = "01234567890",
                timeStamp = formatTimestampBefore(123, 0, 0),
                dongleTimeStamp = formatTimestampBefore(0, 0, 0),
                hasObdError = false,
                isDongleOn = false,
                isTcnOn = false,
                hasDongleError = false,
                hasTcnError = false,
                hasBleReceive = false,
                hasTcnReceive = false,
                dateOfWarranty = "",
                dateOfStartWarranty = "",
                timeStampKST = "",
                lastLat = "",
                lastLng = "",
                carInfo = VehicleInfo.CarInfo("", CarType.NONE, 0L),
                insuranceInfo = VehicleInfo.InsuranceInfo("", ""),
                isDateOfWarrantyExpired = false,
                carStatus = CarStatus.SAFE,
                driveStatus = DriveStatus.PARKING,
                address = "",
                uiStatus = UiStatus.UNKNOWN,
                engineOnTimer = 123,
                timeStampOfDongle = TimeConverter.toMillis(formatTimestampBefore(0, 2, 10)),
                timeStampOfDongleKST = TimeConverter.toMillis(formatTimestampBefore(0, 2, 10)),
                isMcuPowerOff = false,
                engineOnStatus = 0,
                powerOffDate = "",
                powerSaveModeOnGoTest = 0,
                isPowerSaveModeOnCarOff = false,
                engineOnTimerDeactiving = false,
                powerOffReason = PowerOffReason.UNKNOWN,
                serverTime = 0,
                autoInsurance = AutoInsuranceInfo("", "", "", "", "", "", ""),
                obdBatteryPower = "64%",
                createTimeStamp = 100600,
                bleRssi = 646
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
                h360 = 3084,
                v440 = 4941
            ),
            monthlyReportInfo = MonthlyReportInfo(
                lastestYearMonth = "202410",
                thumbnail = ""
            ),
            extensionBannerImgUrl = ""
        )
    }
}
