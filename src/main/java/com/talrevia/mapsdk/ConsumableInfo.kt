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
    /** A consumable of [type] newly added: no replacement recorded yet (distances -1, no date). */
    constructor(type: ConsumableType) : this(0, type.name, type.name, 0L, -1L, -1L, "")

    /**
     * name 값에 따라 ConsumableType 반환
     */
    val type: ConsumableType
        get() = ConsumableType.fromName(name) ?: ConsumableType.AIR_CON_FILTER

    companion object {
        // The names the car management previews (CarManageScreenKt) give the seven fields, in the
        // same order: description as the name, code as the exchange type, then the driven
        // distance, cycle and exchange distance, and the date.
        operator fun invoke(idx: Int, desc: String, code: String, distance: Long, price: Long, cost: Long, date: String) =
            ConsumableInfo(
                idx = idx, name = desc, exType = code, subDist = distance, exDistCycle = price,
                exDist = cost, exDt = date,
            )
    }

    // The names the consumable history and edit screens (ConsumableHisScreen, StoreAction) read
    // these members by, and the copy the history screen makes of a record with a new replacement.
    val indexValue get() = idx
    val exDistanceCycleValue get() = exDistCycle
    val exDistanceValue get() = exDist
    val exDatetimeValue get() = exDt
    fun copy(exDatetimeValue: String, exDistanceValue: Long, exDistanceCycleValue: Long) =
        copy(exDt = exDatetimeValue, exDist = exDistanceValue, exDistCycle = exDistanceCycleValue)
}
