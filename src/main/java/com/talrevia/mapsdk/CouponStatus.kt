package com.talrevia.mapsdk

/**
 * Codes are not in declaration order (UPCOMING is "4", UNAVAILABLE is "2"), so ordinal cannot
 * replace value.
 */
enum class CouponStatus(val value: String) {
    AVAILABLE("1"),      // 사용 가능
    UPCOMING("4"),       // 사용 예정
    UNAVAILABLE("2"),    // 사용 불가
    EXPIRED("3");        // 만료

    companion object {
        /**
         * 코드 값으로 CouponStatus 변환
         * 매치되는 값이 없으면 UNAVAILABLE 반환
         */
        fun fromCode(value: String): CouponStatus {
            return entries.find { it.value == value } ?: UNAVAILABLE
        }
    }
}
