package com.talrevia.mapsdk

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeFormat

fun LocalDate.Companion.parseLocalDate(
    isoString: String,
    format: DateTimeFormat<LocalDate>
): LocalDate? {
    // Any parse failure is printed and turned into null, never thrown.
    return runCatching {
        parse(isoString, format)
    }.onFailure { it.printStackTrace() }.getOrNull()
}

// [P] 문자열을 LocalDateTime 객체로 변환하며, 실패하면 null을 반환함
// [S] 지정된 포맷을 사용하여 문자열을 LocalDateTime으로 변환하며, 예외 처리 포함
fun LocalDateTime.Companion.parseLocalDateTime(
    isoString: String,
    format: DateTimeFormat<LocalDateTime>
): LocalDateTime? {
    // Same as the LocalDate variant: failures are printed and yield null.
    return runCatching {
        parse(isoString, format)
    }.onFailure { it.printStackTrace() }.getOrNull()
}

// [P] LocalDate를 ISO 8601 기본 형식 문자열로 변환하는 확장 함수
fun LocalDate.formatIsoBasic(): String {
    // No separators, so year 2024, month 3, day 5 gives "20240305".
    return format(LocalDate.Formats.ISO_BASIC)
}

// [P] LocalDate를 "MM월 dd일" 형식 문자열로 변환하는 확장 함수
fun LocalDate.formatKoreanMonthDay(): String {
    return format(LocalDate.Format {
        // Month and day are zero-padded, so month 3, day 5 gives "03월 05일".
        monthNumber()
        chars("월 ")
        dayOfMonth()
        chars("일")
    })
}

// [P] LocalDate를 "yyyyMM" 형식 문자열로 변환하는 확장 함수
fun LocalDate.formatKoreanYearMonth(): String {
    return format(LocalDate.Format {
        year()
        // No separator between year and zero-padded month, so month 3 ends in "03".
        monthNumber()
    })
}

fun LocalDate.Companion.today():LocalDate {
    // Depends on the device's current time zone setting.
    return Clock.System.todayIn(TimeZone.currentSystemDefault())
}

// The names MyDriveActivity, MyDriveScreen and MyDriveEditScreen call these by
fun LocalDate.Companion.f(): LocalDate = today()
fun LocalDate.c(): String = formatIsoBasic()
fun LocalDate.toBasicText(): String = formatIsoBasic()
fun LocalDate.toDisplayText(): String = formatKoreanMonthDay()
fun LocalDate.format24(): String = formatKoreanMonthDay()
fun LocalDate.toYearMonthText(): String = formatKoreanYearMonth()
fun LocalDate.Companion.parseOrNull(isoString: String, format: DateTimeFormat<LocalDate>): LocalDate? =
    parseLocalDate(isoString, format)
fun LocalDate.Companion.parseDayLabel(isoString: String, format: DateTimeFormat<LocalDate>): LocalDate? =
    parseLocalDate(isoString, format)
