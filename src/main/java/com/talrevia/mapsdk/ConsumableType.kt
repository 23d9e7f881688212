package com.talrevia.mapsdk

/**
 * 소모품 종류 (유종별 점검 항목)
 */
enum class ConsumableType {
    ENGINE_OIL,
    OIL_FILTER,
    AIR_CLEANER_FILTER,
    AIR_CON_FILTER,
    BRAKE_FLUID,
    COOL_ANT,
    BRAKE_PAD,
    SPARK_PLUG,
    FUEL_FILTER,
    DRIVE_BELT,
    ;

    companion object {
        /** The type a consumable's name stands for, or null for an unknown name. */
        fun fromName(name: String): ConsumableType? = entries.firstOrNull { it.name == name }
    }
}
