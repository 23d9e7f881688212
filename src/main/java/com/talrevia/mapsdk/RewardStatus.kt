package com.talrevia.mapsdk

/**
 * 적립금 상태. 서버의 상태 문자열은 상수 이름과 같다.
 */
enum class RewardStatus {
    GET,
    RECEIVED,
    EXPIRED,
    LOST,
}
