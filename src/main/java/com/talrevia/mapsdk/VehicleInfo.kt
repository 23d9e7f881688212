/*
 * Serializable read-only contract for one vehicle or station entry: location, counts, status
 * flags, pricing, charger codes, owner details, and nested car and insurance records.
 * Implementations supply the values, and the interface adds three derived checks on distanceText,
 * remainCount and chargeCode.
 */
package com.talrevia.mapsdk

import java.io.Serializable

interface VehicleInfo : Serializable {
    val latitude: Double
    val longitude: Double
    val remainCount: Int
    val carNumber: String
    val isUsable: Boolean
    val isAvailable: Boolean
    val isFree: Boolean
    val isValid: Boolean

    val stationId: String
    val stationName: String
    val addr: String

    val unitPrice: String
    val price: String

    val chargeCode: String
    val chargerId: String

    val statusText: String
    val statusInfo: CarStatus

    val isDeleted: Boolean

    val detailAddress: String

    val isFavorite: Boolean

    val distanceText: String

    val isOnline: Boolean

    val description: String

    val isConnected: Boolean

    val isReliable: Boolean

    val chargeInfo: DriveStatus

    val isFast: Boolean

    val isSelected: Boolean

    val capacity: Int

    val location: PowerSaveMode

    val serviceStartDt: String

    val stationType: String

    val isExpired: Boolean

    val nickname: String
    val name: String

    val region: String

    val ownerName: String

    val imageUrl: String
    val manufacturer: String
    val model: String
    val phone: String
    val email: String
    val note: String
    val extensionType: String

    val carInfo: CarInfo
    val insuranceInfo: InsuranceInfo

    /**
     * 차량 정보 모델
     */
    data class CarInfo(
        val carNumber: String,
        val oilType: OilType,
        val dist: Long
    ) : Serializable

    /**
     * 보험 정보 모델
     */
    data class InsuranceInfo(
        val company: String,
        val contEndDt: String
    ) : Serializable

    // 거리 문자열에서 "."을 제거한 뒤 정수로 변환하며, 실패하면 0을 돌려줍니다.
    fun parseDistance(): Int {
        // Every dot is removed, not just a decimal point: "1.234" yields 1234, "3.5" yields 35,
        // and "1.2km" yields 0.
        return distanceText.replace(".", "").toIntOrNull() ?: 0
    }

    fun isRemainEmpty(): Boolean {
        // A count of zero or any negative count is treated as empty.
        return remainCount <= 0
    }

    fun isFastChargeCode(): Boolean {
        // The match is on the exact string only: "102" matches, but "0102" or " 102" does not, and
        // the order of the list does not matter.
        val fastChargeCodes = listOf("102", "105", "103", "104")
        return fastChargeCodes.contains(chargeCode)
    }
}
