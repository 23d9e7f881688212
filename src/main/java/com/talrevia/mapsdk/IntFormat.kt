package com.talrevia.mapsdk

import java.text.DecimalFormat

/**
 * The number with thousands separators, e.g. 12345 gives "12,345".
 */
fun Int.format(): String = DecimalFormat("#,##0").format(this)
