package com.talrevia.mapsdk

import java.text.DecimalFormat

/** Numbers as the screens show them. */
object Formatter {

    /** Thousands grouped, e.g. 12000 gives "12,000". */
    fun formatLong(value: Long): String = DecimalFormat("#,##0").format(value)

    // The name the car management screen (CarManageScreenKt) calls formatLong by.
    fun format(value: Long): String = formatLong(value)

    // The names the consumable history screen (ConsumableHisScreen) formats and reads its cycle
    // and mileage by. Grouping commas are dropped on reading; text without digits gives no cycle
    // (null) and the "no mileage" value -1.
    fun cycleText(cycle: Int): String = formatLong(cycle.toLong())
    fun parseCycle(text: String): Int? = text.filter { it.isDigit() }.toIntOrNull()
    fun distanceText(distance: Long): String = formatLong(distance)
    fun parseDistance(text: String): Long = text.filter { it.isDigit() }.toLongOrNull() ?: -1L
}
