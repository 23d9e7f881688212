package com.talrevia.mapsdk

/** The safe-driving score of my drives (home card), under the name the drive-score consumers use. */
typealias MyDriveScoreInfo = SafetyScoreInfo
