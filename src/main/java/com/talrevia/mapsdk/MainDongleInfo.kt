package com.talrevia.mapsdk

import android.content.Context

public data class MainDongleInfo(
    override val nickname: String,
    override val uuid: String,
    override val nbiotId: String,
    override val addr: String,
    override val isReliable: Boolean,
    override val lat: Double,
    override val lng: Double,
    override val isConnected: Boolean,
    override val nbiotModel: String,
    override val nbiotVersion: String,
    override val nbiotNewVersion: String,
    override val blackboxModel: String,
    override val blackboxVersion: String,
    override val blackboxNewVersion: String,
    override val blackboxNewVersionSize: String,
    override val blackboxNewVersionDownloadStatus: String,
    override val versionStatus: String,
    override val chargeCode: String,
    override val chargeName: String,
    override val ctn: String,
    override val serviceStartDt: String,
    override val serviceEndDt: String,
    override val isSupportedMyDrive: Boolean,
    override val isSupportedSos: Boolean,
    override val isSupportedCloudAlert: Boolean,
    override val isSupportedRemotePlay: Boolean,
    override val isLaterOffer: Boolean,
    override val isShowViewerLinkApp: Boolean,
    override val isSupportedAiParkingMode: Boolean,
    override val extensionType: String,
    override val callUrl: String,
    override val imgUrl: String,
    override val speedgunVersion: String,
    override val sendTime: String,
    override val carInfo: VehicleInfo.CarInfo,
    override val insuranceInfo: VehicleInfo.InsuranceInfo,
    override val isSupportedReward: Boolean,
    override val driveStatus: DriveStatus,
    override val suspendMode: PowerSaveMode,
    override val fwDownStatus: String,
    override val carStatus: CarStatus,
    override val serviceRemainDays: Int,
    val elapsedParkingTime: Long,
    val elapsedDrivingTime: Long,
    val isEnabledObd2: Boolean,
    val uncheckedShockCount: Int,
    val freeLiveSec: String,
    val availableLiveHistoryCount: Int,
    val isOldDongle: Boolean,
    val isPowerOn: Boolean,
    val powerOffReason: PowerOffReason,
    val channelCount: Int,
    val autoInsuranceInfo: AutoInsuranceInfo,
    val currentBattery: String,
    val recentDistance: Int,
    val recentDriveTime: Int,
) : VehicleInfo {

    /**
     * 화면 표시용 경과 시간 문자열을 주행/주차 상태에 맞춰 반환한다.
     */
    public fun getElapsedTimeText(context: Context): String {
        // Only ALWAYS reads the driving time; PARKING and every other status fall back to the
        // parking time.
        val timeMs =
            when (driveStatus) {
                DriveStatus.ALWAYS -> elapsedDrivingTime
                else -> elapsedParkingTime
            }
        val timeStr = timeMs.formatElapsedTime(context)

        // This branch must match the one that picked timeMs, so that a driving label never shows a
        // parking duration.
        return when (driveStatus) {
            DriveStatus.ALWAYS ->
                context.getString(
                    com.pritabex.dartnbiot.R.string.conre_home_car_driving_time,
                    timeStr,
                )
            else ->
                context.getString(
                    com.pritabex.dartnbiot.R.string.conre_home_car_parking_time,
                    timeStr,
                )
        }
    }

    // A connected dongle that is powered off still counts as ready when its suspend mode is
    // ULTRA_LOW_POWER.
    public val isReadyToUse: Boolean get() = isConnected && (isPowerOn || suspendMode == PowerSaveMode.ULTRA_LOW_POWER)
    // Requires isOnline to be false, and ALWAYS is accepted along with PARKING.
    public val isMonitoringAllowed: Boolean get() = !isOnline && (driveStatus == DriveStatus.PARKING || driveStatus == DriveStatus.ALWAYS)
    // Uses the same test as isReadyToUse: connected, and either powered on or in ULTRA_LOW_POWER
    // suspend mode.
    public val isReadyToConnect: Boolean get() = isConnected && (isPowerOn || suspendMode == PowerSaveMode.ULTRA_LOW_POWER)
}
