package com.talrevia.mapsdk

/**
 * Text helpers the screens share: empty checks, cutting input to a field's length, the car number
 * check and the phone number display.
 */
object Utils {

    /** Null and "" are empty; " " is not. */
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** Empty once spaces are left out, e.g. "  " is empty text. */
    fun isEmptyText(text: String?): Boolean = text.isNullOrBlank()

    /** At most [maxLength] characters of [text]. */
    fun truncate(text: String, maxLength: Int): String = text.take(maxLength)

    /** A car number written in one of the accepted plate forms. */
    fun isDelimiterCorrect(carNumber: String): Boolean = carNumber.matchesAnyPattern()

    /** A phone number in its three display parts, or as given when it is no phone number. */
    fun getPhoneNumberFormatTypeWithOutCTNooTel(number: String): String = number.formatInThreeParts()

    /** A dash cam's firmware version status ("0" none, "1" module, "2" blackbox, "3" both) as a number. */
    fun stationTypeCode(stationType: String?): Int? = stationType?.toIntOrNull()
}
