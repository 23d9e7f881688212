/*
 * Checks DateConverter's parsing, formatting and day and year differences, and that
 * DateConfirmAction turns a picked instant into a yyyyMMdd string. The helpers day and time parse
 * the two patterns, so a date and a date-time on the same calendar day can be compared. The
 * time-zone test swaps the JVM-wide default zone and restores it in finally, so later tests in the
 * same JVM see the original zone.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.TimeZone

class DateConverterTest {
    private fun day(text: String) = DateConverter.parse(text, "yyyyMMdd")
    private fun time(text: String) = DateConverter.parse(text, "yyyyMMddHHmmss")

    @Test
    fun expiryCheckCountsCalendarDaysWhateverTheTimeOfDay() {
        // BlackboxManageActivity warns when daysBetween(today, expiry) + 1 <= 0.
        assertEquals(-1L, DateConverter.daysBetween(day("20261217"), time("20261216235959")))
        assertEquals(0L, DateConverter.daysBetween(day("20261217"), time("20261217000001")))
        // Insurance D-day and the wallet's "yesterday" label.
        assertEquals(1L, DateConverter.daysBetween(day("20261231"), day("20270101")))
        assertEquals(-1L, DateConverter.daysBetween(day("20261217"), time("20261216150000")))
    }

    @Test
    fun yearsBetweenComparesYearNumbers() {
        assertEquals(1, DateConverter.yearsBetween(time("20261231235959"), day("20270101")))
        assertEquals(0, DateConverter.yearsBetween(day("20260101"), day("20261231")))
    }

    @Test
    fun textOutsideThePatternParsesToNullAndFormatsEmpty() {
        // A car without insurance has an empty end date.
        val missing = DateConverter.parse("", "yyyyMMdd")
        assertNull(missing)
        assertEquals("", DateConverter.format(missing, "yyyy.MM.dd"))
        // An unparsable date gives 0 days rather than failing.
        assertEquals(0L, DateConverter.daysBetween(day("20261217"), missing))
        assertEquals("2026.12.17", DateConverter.format(day("20261217"), "yyyy.MM.dd"))
    }

    @Test
    fun aDatePickedWestOfUtcIsConfirmedAsThatDay() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            var confirmed = ""
            // The picker hands over UTC midnight of 18 December 2026.
            DateConfirmAction(1797552000000L) { confirmed = it }()
            assertEquals("20261218", confirmed)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
