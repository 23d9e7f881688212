package com.talrevia.mapsdk

/** The daily/monthly page of my drives under the name MyDriveActivity uses. */
typealias dx0 = MyDriveTab
