package com.talrevia.mapsdk

/** A monthly drive's cluster item under the name MyDriveActivity uses. */
typealias Vw0 = MonthlyDriveClusterItem
