package com.talrevia.mapsdk

enum class FailureReason {
    NULL_HISTORY,
    NETWORK_FAIL       // 네트워크 오류
}
