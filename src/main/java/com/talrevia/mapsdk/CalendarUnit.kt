package com.talrevia.mapsdk

/**
 * Which part of a date a calendar picker column selects.
 */
enum class CalendarUnit {
    YEAR,
    MONTH,
    DAY
}
