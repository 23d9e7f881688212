/*
 * Power-off reasons, each tied to a string code.
 */
package com.talrevia.mapsdk

/**
 * 전원 종료 사유 코드
 */
enum class PowerOffReason(val code: String) {

    UNKNOWN(""),

    TIMEOUT("4"),

    HIGH_TEMPERATURE("12");

    companion object {
        fun fromCode(offReason: String?): PowerOffReason? {
            // A null or unmatched code gives null, not UNKNOWN.
            return entries.find { it.code == offReason }
        }
    }
}
