package com.talrevia.mapsdk

/**
 * Look of the ad carousel: notice, text banner or character; the tabs of the notice and text
 * banner types are round, those of the character type square.
 */
enum class AdType {
    NOTI,
    RECTEXT,
    CHARACTER,
}
