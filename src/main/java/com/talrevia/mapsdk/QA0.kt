package com.talrevia.mapsdk

import java.text.DecimalFormat

/**
 * Point amounts as the wallet screens show them, with thousands separators (34500 -> "34,500").
 */
object QA0 {
    fun a(value: Int): String = DecimalFormat("#,###").format(value)
}
