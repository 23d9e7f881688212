package com.talrevia.mapsdk

/**
 * One drive of a day in the drive history list. Every field is kept as the server sends it
 * (distance in metres, time taken in minutes, day as yyyyMMdd).
 */
data class DriveDailyInfo(
    val drivingId: String,
    val distance: String,
    val timeTaken: String,
    val day: String,
    val timeRange: String
)
