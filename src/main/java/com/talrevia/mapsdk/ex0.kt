package com.talrevia.mapsdk

/** The drive history view model under the name the drive activities use. */
typealias ex0 = DriveHistoryViewModel
