package com.talrevia.mapsdk

/**
 * One drive of the monthly map: name holds the driving id, extra the day (yyyyMMdd), and the
 * coordinates stay strings as the server sends them.
 */
data class MonthlyDriveInfo(
    val name: String,
    val latitude: String,
    val longitude: String,
    val extra: String,
    val timeRange: String
) {
    // The names MyDriveActivity reads these by
    fun h() = extra
    fun i() = name
    fun j() = latitude
    fun k() = longitude
    fun l() = timeRange
}
