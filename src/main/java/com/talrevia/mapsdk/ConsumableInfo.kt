package com.talrevia.mapsdk

import java.io.Serializable

/**
 * 소모품 정보
 */
data class ConsumableInfo(
    val idx: Int,
    val name: String,
    val exType: String,
    val subDist: Long,
    val exDistCycle: Long,
    val exDist: Long,
    val exDt: String,
) : Serializable {
    /**
     * name 값에 따라 ConsumableType 반환
     */
    val type: ConsumableType
        get() = ConsumableType.fromName(name) ?: ConsumableType.AIR_CON_FILTER
}
