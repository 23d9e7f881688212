package com.talrevia.mapsdk

/** One drive of a day's list under the name MyDriveActivity uses. */
typealias Hw0 = MyDriveDailyInfo
