/*
 * A keyboard-action callback that hides the software keyboard when a controller exists, then
 * reports the current text and checked flag to onDone.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue

class KeyboardDoneAction(
    private val controller: SoftwareKeyboardController?,
    private val onDone: (String, Boolean) -> Unit,
    private val textState: MutableState<TextFieldValue>,
    private val checkedState: MutableState<Boolean>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        controller?.hide()
        // Both the text and the flag are read from their states at the moment of the call, not
        // when this object is built, so they reflect the latest edits.
        onDone(inputValue(textState).text, checkedValue(checkedState))
    }
}
