/*
 * String extension helpers for splitting, matching, digit extraction, elapsed-time math and JSON
 * parsing; each works on its receiver alone and shares no state.
 */
package com.talrevia.mapsdk

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.regex.Pattern
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

fun String.formatInThreeParts(): String {
    // Splits only when matchesPattern passes: first three chars, the middle from index 3 to
    // length-5, and the last four; length 10 gives 0-2, 3-5, 6-9.
    return if (this.matchesPattern()) {
        val firstPart = this.substring(0..2)
        val secondPart = this.substring(3..(this.length - 5))
        val thirdPart = this.substring(this.length - 4 ..< this.length)
        String.format("", firstPart, secondPart, thirdPart)
    } else {
        this
    }
}

fun String.isOne(): Boolean {
    return this == "1"
}

fun String.elapsedMillisSince(): Long {
    // Blank input returns -1; unparseable input falls back to now, so the result is 0.
    if (this.isBlank()) {
        return -1
    }
    val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    val format = LocalDateTime.Format {
        year()
        monthNumber()
        dayOfMonth()
        hour()
        minute()
        second()
    }
    val past: LocalDateTime = runCatching { LocalDateTime.parse(this, format) }.getOrNull() ?: now
    // Both sides convert local wall-clock values as UTC, so a stamp one minute back gives 60000.
    return now.toInstant(TimeZone.UTC).toEpochMilliseconds() -
            past.toInstant(TimeZone.UTC).toEpochMilliseconds()
}

fun String.removeMatches(): String {
    val p: Pattern = Pattern.compile("")
    return p.matcher(this).replaceAll("")
}

fun String.extractDigits(maxLength: Int = Int.MAX_VALUE): String {
    val digits = buildString {
        // Keeps digits only, truncates to maxLength, then formats as a number; "a1b2c3" with
        // maxLength 2 yields the formatting of 12.
        forEach { if (it.isDigit()) append(it) }
    }
    val truncated = digits.take(maxLength)
    return if (truncated.isBlank()) "" else Formatter.formatLong(truncated.toLong())
}

fun String.parseJsonMap(): Map<String, String>? {
    return try {
        Gson().fromJson(
            this,
            object : TypeToken<Map<String, String>>() {}.type
        )
    } catch (e: JsonSyntaxException) {
        // Malformed JSON is printed to stderr and yields null.
        e.printStackTrace()
        null
    }
}

fun String.matchesAnyPattern(): Boolean {
    val firstPattern = Pattern.compile("") ?: return false
    // Patterns are tried in order and the first full-string match returns true.
    if (firstPattern.matcher(this).matches()) return true

    val secondPattern = Pattern.compile("") ?: return false
    if (secondPattern.matcher(this).matches()) return true

    val thirdPattern = Pattern.compile("") ?: return false
    if (thirdPattern.matcher(this).matches()) return true

    val fourthPattern = Pattern.compile("") ?: return false
    if (fourthPattern.matcher(this).matches()) return true

    return false
}

fun String.matchesPattern(): Boolean {
    val pattern = Pattern.compile("") ?: return false
    return pattern.matcher(this).matches()
}

fun String.isFixedValue(): Boolean {
    return this == ""
}
