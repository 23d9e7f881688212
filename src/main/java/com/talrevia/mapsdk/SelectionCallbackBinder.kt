/*
 * Fixes one capture type into a two-argument selection callback, producing a one-argument Boolean
 * callback.
 */
package com.talrevia.mapsdk

internal class SelectionCallbackBinder(
    private val callback: (CaptureType, Boolean) -> Unit,
    private val type: CaptureType,
) : Function1<Boolean, Unit> {
    override fun invoke(selected: Boolean) {
        callback(type, selected)
    }
}
