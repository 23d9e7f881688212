package com.talrevia.mapsdk

/**
 * 절전 모드 코드 (메인 응답의 extStatus)
 */
enum class PowerSaveMode(val code: String) {

    UNKNOWN(""),

    DISABLED("0"),

    LOW_POWER("1"),

    ULTRA_LOW_POWER("2");

    companion object {
        /**
         * Returns null when no entry's code matches, including for a null code.
         */
        fun fromCode(code: String?): PowerSaveMode? {
            return entries.find { it.code == code }
        }
    }

    // The name blackbox management (BlackboxManageActivity) reads the code by.
    fun c() = code
}
