package com.talrevia.mapsdk

import java.util.Date
import java.util.TimeZone

/**
 * Formats the selected millis as yyyyMMdd, e.g. 20240315; the !! throws if formatting yields null.
 */
class DateConfirmAction(private val selectedMillis: Long, private val onConfirm: (String) -> Unit) :
    () -> Unit {
    override fun invoke() {
        // The picker's millis are UTC midnight of the picked day, so they are moved to local midnight.
        val resultString =
            DateConverter.format(Date(selectedMillis - TimeZone.getDefault().getOffset(selectedMillis)), "yyyyMMdd")
        onConfirm(resultString!!)
    }
}
