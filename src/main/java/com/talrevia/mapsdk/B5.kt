package com.talrevia.mapsdk

/** An ADAS event of a drive shown on the detail map, under the name MyDriveDetailActivity uses. */
typealias B5 = AdasItem
