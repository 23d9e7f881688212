package com.talrevia.mapsdk

/**
 * Which part of a date a calendar picker's cells stand for.
 */
enum class CalendarUnit {
    YEAR,
    MONTH,
    DAY,
}
