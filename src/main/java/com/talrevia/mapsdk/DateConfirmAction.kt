package com.talrevia.mapsdk

import java.util.Date

/**
 * Formats the selected millis as yyyyMMdd, e.g. 20240315; the !! throws if formatting yields null.
 */
class DateConfirmAction(private val selectedMillis: Long, private val onConfirm: (String) -> Unit) :
    () -> Unit {
    override fun invoke() {
        val resultString =
            DateConverter.format(Date(selectedMillis), "yyyyMMdd")
        onConfirm(resultString!!)
    }
}
