package com.talrevia.mapsdk

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Date text helpers over SimpleDateFormat in the device's time zone. Text that does not match its
 * pattern parses to null, and a null date formats to "".
 */
object DateConverter {

    fun parse(text: String, pattern: String): Date? =
        try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(text)
        } catch (e: ParseException) {
            null
        }

    fun format(date: Date?, pattern: String): String =
        date?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(it) } ?: ""

    fun toDate(text: String, pattern: String): Date? = parse(text, pattern)

    fun stringToDate(text: String, pattern: String): Date? = parse(text, pattern)

    fun dateToString(date: Date?, pattern: String): String = format(date, pattern)

    fun convertToString(date: Date?, pattern: String): String = format(date, pattern)

    /** Today's date in the given pattern, yyyyMMdd when none is given. */
    fun today(pattern: String = "yyyyMMdd"): String = format(Date(), pattern)

    /**
     * Calendar days from [from] to [to]: negative when [to] is earlier, 0 on the same day whatever
     * the times of day. A missing date counts as 0.
     */
    fun daysBetween(from: Date?, to: Date?): Long {
        if (from == null || to == null) return 0
        val diff = startOfDay(to).timeInMillis - startOfDay(from).timeInMillis
        return Math.round(diff.toDouble() / TimeUnit.DAYS.toMillis(1))
    }

    /** Calendar years from [from] to [to] (year numbers only). A missing date counts as 0. */
    fun yearsBetween(from: Date?, to: Date?): Int {
        if (from == null || to == null) return 0
        return calendarOf(to).get(Calendar.YEAR) - calendarOf(from).get(Calendar.YEAR)
    }

    private fun calendarOf(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    private fun startOfDay(date: Date): Calendar = calendarOf(date).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
