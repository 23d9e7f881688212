package com.talrevia.mapsdk

/**
 * Every field is held as a preformatted string; nothing here parses or checks them.
 */
data class MyDriveDailyInfo(
    val drivingId: String,
    val distance: String,
    val timeTaken: String,
    val day: String,
    val timeRange: String
) {
    // The names MyDriveActivity and MyDriveEditScreen read these by
    fun j() = drivingId
    val dayLabel: String get() = day
    val timeText: String get() = timeRange
}
