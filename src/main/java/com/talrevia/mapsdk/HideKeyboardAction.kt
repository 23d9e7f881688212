/*
 * Hides the software keyboard when a controller is present, then always runs onDone, even if the
 * controller is null.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.platform.SoftwareKeyboardController

class HideKeyboardAction(
    private val controller: SoftwareKeyboardController?,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        onDone()
    }
}
