package com.talrevia.mapsdk

import java.text.DecimalFormat

/** Numbers as the screens show them. */
object Formatter {

    /** Thousands grouped, e.g. 12000 gives "12,000". */
    fun formatLong(value: Long): String = DecimalFormat("#,##0").format(value)

    // The name the car management screen (CarManageScreenKt) calls formatLong by.
    fun format(value: Long): String = formatLong(value)
}
