package com.talrevia.mapsdk

/**
 * 블랙박스 주행 상태 (상시/주차, 펌웨어 시작/종료)
 */
enum class DriveStatus {
    ALWAYS,
    PARKING,
    FIRM_START,
    FIRM_END,
    UNKNOWN,
}
