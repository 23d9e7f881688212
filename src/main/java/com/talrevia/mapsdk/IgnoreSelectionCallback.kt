/*
 * Selection callback that ignores every capture type and flag it receives.
 */
package com.talrevia.mapsdk

internal object IgnoreSelectionCallback : (CaptureType, Boolean) -> Unit {
    override fun invoke(type: CaptureType, selected: Boolean) {
        // Ignore
    }
}
