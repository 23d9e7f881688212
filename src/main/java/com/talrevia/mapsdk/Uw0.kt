package com.talrevia.mapsdk

/** One drive of the monthly map under the name MyDriveActivity uses. */
typealias Uw0 = MonthlyDriveInfo
