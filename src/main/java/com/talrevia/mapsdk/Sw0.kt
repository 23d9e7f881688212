package com.talrevia.mapsdk

/** A day that has drives, under the name MyDriveActivity uses. */
typealias Sw0 = MyDriveFullDateInfo

/** The name MyDriveActivity reads the day (yyyyMMdd) by. */
fun MyDriveFullDateInfo.e() = date
