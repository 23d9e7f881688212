/*
 * Holds one dongle's state as an immutable record and exposes it through the VehicleInfo
 * interface. Most interface properties are plain getters that return a constructor field under a
 * different name. Three of them (isFast, capacity, isOnline) are worked out by helper calls on
 * each read. The short accessors at the end return single fields again. Nothing is cached, so
 * every read reflects the current instance, and copy() is the only way to get a changed record.
 */
package com.talrevia.mapsdk

/**
 * equals, hashCode and copy are generated from the constructor properties only, so the derived
 * getters below never affect whether two records compare equal. A copy keeps every field it is not
 * given and re-derives those getters on the new instance.
 */
data class DongleInfoData(
    override val nickname: String,
    val uuid: String,
    val nbiotId: String,
    override val addr: String,
    override val isReliable: Boolean,
    val lat: Double,
    val lng: Double,
    override val isConnected: Boolean,
    val nbiotModel: String,
    val nbiotVersion: String,
    val nbiotNewVersion: String,
    val blackboxModel: String,
    val blackboxVersion: String,
    val blackboxNewVersion: String,
    val blackboxNewVersionSize: String,
    val blackboxNewVersionDownloadStatus: String,
    val versionStatus: String,
    override val chargeCode: String,
    val chargeName: String,
    val ctn: String,
    override val serviceStartDt: String,
    val serviceEndDt: String,
    val isSupportedMyDrive: Boolean,
    val isSupportedSos: Boolean,
    val isSupportedCloudAlert: Boolean,
    val isSupportedRemotePlay: Boolean,
    val isLaterOffer: Boolean,
    val isShowViewerLinkApp: Boolean,
    val isSupportedAiParkingMode: Boolean,
    override val extensionType: String,
    val callUrl: String,
    val imgUrl: String,
    val speedgunVersion: String,
    val sendTime: String,
    override val carInfo: VehicleInfo.CarInfo,
    override val insuranceInfo: VehicleInfo.InsuranceInfo,
    val isSupportedReward: Boolean,
    val driveStatus: DriveStatus,
    val suspendMode: PowerSaveMode,
    val fwDownStatus: String,
    val carStatus: CarStatus,
    val serviceRemainDays: Int
) : VehicleInfo {
    /**
     * Interface names and field names do not line up in this class, so read each getter to learn
     * which field a VehicleInfo property returns before relying on it.
     */
    override val name: String
        get() = blackboxNewVersionDownloadStatus

    override val description: String
        get() = blackboxModel

    override val isAvailable: Boolean
        get() = isSupportedRemotePlay

    /**
     * Worked out on every read by passing the whole record to the VehicleInfo helpers. The result depends
     * on whichever fields that helper reads, and nothing is cached, so a copy with changed fields
     * can give a different answer.
     */
    override val isFast: Boolean
        get() = isFastChargeCode()
    override val isSelected: Boolean
        get() = isSupportedCloudAlert

    override val manufacturer: String
        get() = serviceEndDt

    /**
     * Parsed on every read through the VehicleInfo helpers rather than stored, so any parsing cost is paid
     * at each access.
     */
    override val capacity: Int
        get() = parseDistance()

    override val model: String
        get() = blackboxNewVersionSize

    override val isFree: Boolean
        get() = isSupportedAiParkingMode

    /**
     * unitPrice and the price getter below both return identifier or link strings as they stand,
     * with no formatting or numeric parsing.
     */
    override val unitPrice: String
        get() = uuid

    override val price: String
        get() = callUrl

    /**
     * Comes from the VehicleInfo helpers on every read, with the whole record as input. It is not tied to
     * isConnected.
     */
    override val isOnline: Boolean
        get() = isRemainEmpty()

    override val isDeleted: Boolean
        get() = isLaterOffer


    override val distanceText: String
        get() = nbiotVersion


    override val isValid: Boolean
        get() = isSupportedSos

    override val note: String
        get() = blackboxNewVersion

    override val stationType: String
        get() = versionStatus

    override val ownerName: String
        get() = chargeName

    /**
     * The Int passes straight through with no range check, so a zero or negative serviceRemainDays
     * reaches callers unchanged.
     */
    override val remainCount: Int
        get() = serviceRemainDays

    /**
     * Returns the stored CarStatus reference itself, so callers share the record's object rather
     * than a new one.
     */
    override val statusInfo: CarStatus
        get() = carStatus


    override val email: String
        get() = blackboxVersion

    /**
     * imageUrl and region both read ctn, so building or copying a record with a different ctn
     * changes both properties at once.
     */
    override val imageUrl: String
        get() = ctn

    override val phone: String
        get() = imgUrl

    /**
     * Together with the next getter, this crosses the two coordinate fields: a record built with
     * lat=37.5 and lng=127.0 reports latitude 127.0 and longitude 37.5 through VehicleInfo.
     */
    override val latitude: Double
        get() = lng

    override val longitude: Double
        get() = lat

    override val chargerId: String
        get() = speedgunVersion

    override val stationId: String
        get() = nbiotModel

    override val stationName: String
        get() = nbiotId

    override val detailAddress: String
        get() = fwDownStatus

    /**
     * location and L1() return the same suspendMode reference.
     */
    override val location: PowerSaveMode
        get() = suspendMode

    override val isFavorite: Boolean
        get() = isSupportedMyDrive

    /**
     * Returns the stored DriveStatus reference unchanged, so chargeInfo and driveStatus always
     * agree.
     */
    override val chargeInfo: DriveStatus
        get() = driveStatus

    override val carNumber: String
        get() = sendTime

    override val isUsable: Boolean
        get() = isSupportedReward

    override val isExpired: Boolean
        get() = isShowViewerLinkApp

    override val statusText: String
        get() = nbiotNewVersion

    /**
     * Reads the same ctn field as imageUrl.
     */
    override val region: String
        get() = ctn

    // Printed under the "DongleInfo" label with every constructor property in order.
    override fun toString(): String =
        "DongleInfo(nickname=$nickname, uuid=$uuid, nbiotId=$nbiotId, addr=$addr, isReliable=$isReliable" +
            ", lat=$lat, lng=$lng, isConnected=$isConnected, nbiotModel=$nbiotModel, nbiotVersion=$nbiotVersion" +
            ", nbiotNewVersion=$nbiotNewVersion, blackboxModel=$blackboxModel, blackboxVersion=$blackboxVersion" +
            ", blackboxNewVersion=$blackboxNewVersion, blackboxNewVersionSize=$blackboxNewVersionSize" +
            ", blackboxNewVersionDownloadStatus=$blackboxNewVersionDownloadStatus, versionStatus=$versionStatus" +
            ", chargeCode=$chargeCode, chargeName=$chargeName, ctn=$ctn, serviceStartDt=$serviceStartDt" +
            ", serviceEndDt=$serviceEndDt, isSupportedMyDrive=$isSupportedMyDrive, isSupportedSos=$isSupportedSos" +
            ", isSupportedCloudAlert=$isSupportedCloudAlert, isSupportedRemotePlay=$isSupportedRemotePlay" +
            ", isLaterOffer=$isLaterOffer, isShowViewerLinkApp=$isShowViewerLinkApp" +
            ", isSupportedAiParkingMode=$isSupportedAiParkingMode, extensionType=$extensionType" +
            ", callUrl=$callUrl, imgUrl=$imgUrl, speedgunVersion=$speedgunVersion, sendTime=$sendTime" +
            ", carInfo=$carInfo, insuranceInfo=$insuranceInfo, isSupportedReward=$isSupportedReward" +
            ", driveStatus=$driveStatus, suspendMode=$suspendMode, fwDownStatus=$fwDownStatus" +
            ", carStatus=$carStatus, serviceRemainDays=$serviceRemainDays)"

    // The names blackbox management (BlackboxManageActivity) reads these fields by.
    fun T0() = uuid
    /**
     * A third path to ctn, alongside imageUrl and region.
     */
    fun u() = ctn
    fun u0() = serviceEndDt
    fun h0() = isSupportedSos
    fun b1() = isSupportedCloudAlert
    fun P0() = isSupportedRemotePlay
    fun v1() = isLaterOffer
    fun W() = isSupportedAiParkingMode
    fun N0() = isSupportedMyDrive
    fun z0() = isShowViewerLinkApp
    /**
     * Returns the same PowerSaveMode object that location exposes, so either access path sees
     * identical state.
     */
    fun L1() = suspendMode
}
