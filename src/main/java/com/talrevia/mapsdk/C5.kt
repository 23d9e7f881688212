package com.talrevia.mapsdk

/** The ADAS event type, under the name MyDriveDetailActivity uses. */
typealias C5 = AdasFilterType
