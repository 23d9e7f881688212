package com.talrevia.mapsdk

/**
 * The drive screens' name for one drive of a day: the same fields (driving id, distance, time
 * taken, day and time range) as [MyDriveDailyInfo].
 */
typealias DriveDailyInfo = MyDriveDailyInfo
