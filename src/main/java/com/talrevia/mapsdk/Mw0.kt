package com.talrevia.mapsdk

/** A route point of a drive with its ADAS events, under the name the drive activities use. */
typealias Mw0 = MyDriveDetailData
