package com.talrevia.mapsdk

/**
 * Formats a count shown on the wallet screens (points, kilometres) with grouping separators:
 * 12345 gives "12,345".
 */
object QA0 {
    fun a(value: Int): String = "%,d".format(value)
}
