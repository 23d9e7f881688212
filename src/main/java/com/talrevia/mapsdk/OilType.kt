/*
 * Maps fuel-type codes stored as strings to enum entries, to label string resources and to lists
 * of maintenance consumables. fromCode turns a stored code back into an entry. Labels and item
 * lists come from exhaustive when expressions, so a new entry must be handled in each of them.
 * Every call builds a new mutable ArrayList, and getMaintenanceItemsWithExtras relies on this to
 * append extras without changing any list a caller already holds.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R

/**
 * oilType is the stored code; fromCode matches it by exact string equality.
 */
enum class OilType(val oilType: String) {
    NONE("0"),
    GASOLINE("1"),
    DIESEL("2"),
    LPG("3"),
    HYBRID("4"),
    EV("5");

    @StringRes
    fun getLabelRes(): Int = when (this) {
        // NONE returns 0, which is not a valid Android resource id, so callers must check for it
        // before resolving a string.
        NONE -> 0
        GASOLINE -> R.string.oil_type_gasoline
        DIESEL -> R.string.oil_type_diesel
        LPG -> R.string.oil_type_lpg
        HYBRID -> R.string.oil_type_hybrid
        EV -> R.string.oil_type_ev
    }

    /**
     * EV leaves out engine oil, oil filter and air cleaner filter; gasoline, LPG and hybrid share
     * one list ending in SPARK_PLUG, and diesel ends in FUEL_FILTER instead.
     */
    fun getMaintenanceItems(): ArrayList<ConsumableType> = when (this) {
        NONE -> arrayListOf()
        EV -> arrayListOf(
            ConsumableType.AIR_CON_FILTER,
            ConsumableType.BRAKE_FLUID,
            ConsumableType.COOL_ANT,
            ConsumableType.BRAKE_PAD
        )
        GASOLINE, LPG, HYBRID -> arrayListOf(
            ConsumableType.ENGINE_OIL,
            ConsumableType.OIL_FILTER,
            ConsumableType.AIR_CLEANER_FILTER,
            ConsumableType.AIR_CON_FILTER,
            ConsumableType.BRAKE_FLUID,
            ConsumableType.COOL_ANT,
            ConsumableType.BRAKE_PAD,
            ConsumableType.SPARK_PLUG
        )
        DIESEL -> arrayListOf(
            ConsumableType.ENGINE_OIL,
            ConsumableType.OIL_FILTER,
            ConsumableType.AIR_CLEANER_FILTER,
            ConsumableType.AIR_CON_FILTER,
            ConsumableType.BRAKE_FLUID,
            ConsumableType.COOL_ANT,
            ConsumableType.BRAKE_PAD,
            ConsumableType.FUEL_FILTER
        )
    }

    /**
     * E.g. DIESEL has 8 base items plus DRIVE_BELT = 9, while GASOLINE has 8 plus DRIVE_BELT and
     * FUEL_FILTER = 10, so FUEL_FILTER appears only once for each fuel type.
     */
    fun getMaintenanceItemsWithExtras(): ArrayList<ConsumableType> {
        val items = getMaintenanceItems()
        when (this) {
            GASOLINE, LPG, HYBRID -> {
                items.add(ConsumableType.DRIVE_BELT)
                items.add(ConsumableType.FUEL_FILTER)
            }
            DIESEL -> items.add(ConsumableType.DRIVE_BELT)
            // EV keeps its 4 base items and NONE stays empty.
            EV, NONE -> {}
        }
        return items
    }

    companion object {
        /**
         * Returns null for a null code, an unknown code or a differently written one such as " 1".
         */
        fun fromCode(oilType: String?): OilType? = entries.find { it.oilType == oilType }

        // The name the car screens (CarRegActivity) call fromCode by.
        fun a(oilType: String?) = fromCode(oilType)
    }

    // The name the car screens (CarRegActivity) call this member by.
    fun b() = getMaintenanceItems()

    // The name the consumable edit screen (ConsumableEditActivity) calls this member by: every item
    // the add screen can offer for this fuel type.
    fun h() = getMaintenanceItemsWithExtras()
}
