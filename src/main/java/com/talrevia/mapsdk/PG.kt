package com.talrevia.mapsdk

/** The dash cam list result under the name blackbox management uses. */
typealias PG = DongleListInfo
