/*
 * An immutable, Serializable snapshot of one connected user and vehicle: phone number, nickname,
 * blackbox model, car, insurance, consumables, SOS status, dongles and unchecked event counts.
 * Most constructor values are private and exposed only through read-only getter properties, so
 * callers cannot reach the raw fields directly. The nested Car and LatestSos classes follow the
 * same pattern. LatestSos also derives display values: a shortened address, a static map image URL
 * built from string resources, a reformatted date, and a check that its core fields are filled.
 */
package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R
import java.io.Serializable

data class ConnectedInfo(
    private val ctn: String /** 모바일번호 */,
    val nickname: String /** 닉네임 */,
    private val blackboxModel: String /** 블랙박스 모델명 */,
    private val carInfo: Car /** 차량 정보 */,
    private val insuranceInfo: InsuranceInfo /** 보험 정보 */,
    private val consumableList: List<ConsumableInfo> /** 소모품 정보 */,
    private val sosUseYn: String /** SOS 서비스 신청여부 */,
    private val sosNicknameList: List<String> /** SOS 닉네임 목록 */,
    private val latestSosInfo: LatestSos /** 최근 SOS 정보 */,
    private val isUseCloudSafetyAlert: Boolean /** 클라우드 시큐리티 알람 사용여부 */,
    private val dongleList: List<DongleInfoData> /** 동글 목록 */,
    private val unChkShockCnt: Int,
    private val unChkParkingMoveCnt: Int /** 주차감지 모드 카운트 */,
    private val unChkPointCnt: Int /** 생활 안전지도 (POI) 카운트 */
): Serializable {
    // 차량 연료 정보 값이 빈값일 경우 로직
    val isCarInfoEmpty: Boolean
        get() = carInfo.oilTypeText.isBlank()
                && carInfo.carNumberText.isBlank()
                && carInfo.modelNameText.isBlank()
                && carInfo.displacementText.isBlank()

    val isCloudSafetyAlertEnabled: Boolean
        get() = isUseCloudSafetyAlert

    val ctnString: String
        get() = ctn

    val blackboxModelValue: String
        get() = blackboxModel

    val carInfoValue: Car
        get() = carInfo

    val insurance: InsuranceInfo
        get() = insuranceInfo

    val consumables: List<ConsumableInfo>
        get() = consumableList

    val dongles: List<DongleInfoData>
        get() = dongleList

    val sosNicknames: List<String>
        get() = sosNicknameList

    val sosUse: String
        get() = sosUseYn

    val latestSos: LatestSos
        get() = latestSosInfo

    val shockCnt: Int get() = unChkShockCnt
    val parkingMoveCnt: Int get() = unChkParkingMoveCnt
    val pointCnt: Int get() = unChkPointCnt

    /**
     * Car holds only Long and String values, so it can be carried through Java serialization of
     * the outer object.
     */
    data class Car(
        private val dist: Long /** 누적주행거리 */,
        private val oilType: String /** 연료타입*/,
        private val carNumber: String /** 차량번호 */,
        private val manufacturer: String /** 제조사 */,
        private val modelName: String /** 차량명 */,
        private val modelYear: String /** 연식 */,
        private val displacement: String /** 배기량 */
    ): Serializable {
        val distance: Long
            get() = dist

        val oilTypeText: String
            get() = oilType

        val carNumberText: String
            get() = carNumber

        val manufacturerName: String
            get() = manufacturer

        val modelNameText: String
            get() = modelName

        val modelYearText: String
            get() = modelYear

        val displacementText: String
            get() = displacement
    }
    /**
     * Every field is a String, including coordinates and time, so any parsing is left to the
     * derived properties below.
     */
    data class LatestSos(
        private val time: String /** 최신 사고 발생 시간 */,
        private val lat: String /** 위도 */,
        private val lng: String /** 경도 */,
        val addr: String /** 주소 */,
        private val markerImgUrl: String /** 마커정보 MarkerImg */

    ): Serializable {
        val timeText: String
            get() = time

        val latText: String
            get() = lat

        val lngText: String
            get() = lng

        val markerImgUrlText: String
            get() = markerImgUrl

        /**
         * For an empty addr, split yields one empty token, which matches the pattern, so the
         * result is an empty string.
         */
        val shortAddress: String
            get() {
                val parts = addr.split(" ")
                // Any first token made only of digits and hyphens sets this flag, whatever its
                // length. An empty first token, as when addr starts with a space, also sets it.
                val has5DigitNumber = parts.firstOrNull()?.matches(Regex("^[0-9-]*$")) ?: false

                // A flagged address keeps its last three space-separated tokens, and any other
                // keeps its last two.
                return parts.takeLast(if (has5DigitNumber) 3 else 2)
                    .joinToString(" ")
            }

        /**
         * The base format string is filled with the map key. The params format string is filled
         * with lat, lng and markerImgUrl, in that order.
         */
        fun getStaticMapUrl(context: Context): String {
            val mapKey = context.getString(R.string.inavi_maps_key)
            val baseUrl = context.getString(R.string.request_maps_api_static_map_base, mapKey)
            val params = context.getString(R.string.request_maps_api_static_map_params, lat, lng, markerImgUrl)
            return "$baseUrl$params"
        }

        /**
         * Expects time as yyyyMMddHHmmss and reformats it to yy.MM.dd.
         */
        val formattedDate: String
            get() = DateConverter.convertToString(DateConverter.parse(time, "yyyyMMddHHmmss"), "yy.MM.dd")

        /**
         * markerImgUrl is not checked. Whitespace-only values still count as present.
         */
        val hasAllFields: Boolean
            get() = listOf(time, lat, lng, addr).all { it.isNotEmpty() }
    }
}
