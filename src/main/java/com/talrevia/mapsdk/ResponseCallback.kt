package com.talrevia.mapsdk

/**
 * Told the nstkey of a campaign whose participation was confirmed, so the row can offer the
 * reward.
 */
typealias ResponseCallback = (code: Int, nstKey: String) -> Unit
