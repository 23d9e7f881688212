package com.talrevia.mapsdk

/**
 * Told how far a file download has got, in percent (0-100).
 */
fun interface nH {
    fun a(percent: Int)
}
