package com.talrevia.mapsdk

/**
 * True for the items the history screens speak of as replaced ("substitute"): oil, filters and
 * spark plugs. The fluids, the brake pads and the drive belt are spoken of as checked.
 */
val ConsumableType.isSubstitute: Boolean
    get() = when (this) {
        ConsumableType.ENGINE_OIL,
        ConsumableType.OIL_FILTER,
        ConsumableType.AIR_CLEANER_FILTER,
        ConsumableType.AIR_CON_FILTER,
        ConsumableType.SPARK_PLUG,
        ConsumableType.FUEL_FILTER -> true
        ConsumableType.BRAKE_FLUID,
        ConsumableType.COOL_ANT,
        ConsumableType.BRAKE_PAD,
        ConsumableType.DRIVE_BELT -> false
    }

/**
 * The default replacement or check cycle in km that the history screen (ConsumableHisScreen)
 * offers when a record has none yet: the usual distances of common maintenance guides. The fuel
 * type matters only where engines differ: diesel fuel filters and LPG spark plugs are due sooner.
 */
fun ConsumableType.cycleFor(fuelType: OilType): Int = when (this) {
    ConsumableType.ENGINE_OIL -> 10_000
    ConsumableType.OIL_FILTER -> 10_000
    ConsumableType.AIR_CLEANER_FILTER -> 20_000
    ConsumableType.AIR_CON_FILTER -> 10_000
    ConsumableType.BRAKE_FLUID -> 40_000
    ConsumableType.COOL_ANT -> 40_000
    ConsumableType.BRAKE_PAD -> 30_000
    ConsumableType.SPARK_PLUG -> if (fuelType == OilType.LPG) 20_000 else 40_000
    ConsumableType.FUEL_FILTER -> if (fuelType == OilType.DIESEL) 30_000 else 40_000
    ConsumableType.DRIVE_BELT -> 60_000
}
