package com.talrevia.mapsdk

// The names the consumable help popup (ConsumableHelpPopup) reads its entries by: one consumable
// of each type, as a newly added one (ConsumableInfo(type)), in the order of ConsumableType.

val ConsumableInfo.Companion.ENGINE_OIL get() = ConsumableInfo(ConsumableType.ENGINE_OIL)
val ConsumableInfo.Companion.OIL_FILTER get() = ConsumableInfo(ConsumableType.OIL_FILTER)
val ConsumableInfo.Companion.AIR_CLEANER_FILTER get() = ConsumableInfo(ConsumableType.AIR_CLEANER_FILTER)

/** Every consumable type once, in declaration order. */
fun ConsumableInfo.Companion.all(): List<ConsumableInfo> = ConsumableType.entries.map { ConsumableInfo(it) }

/** The entry's heading: the consumable's name. */
val ConsumableInfo.title: String get() = name
