/*
 * A text-change handler that filters each incoming TextFieldValue and then stores the result in
 * the shared state, which the field reads back.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class MaxLengthTextHandler(
    private val digitsOnly: Boolean,
    private val maxLength: Int,
    private val state: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        val text = value.text
        val newValue = if (digitsOnly) {
            // In digit mode, the text becomes the result of extractDigits and the cursor moves
            // after its last character; the rest is copied from the stored value, not from the new
            // one.
            val digits = text.extractDigits(maxLength)
            inputValue(state).copy(text = digits, selection = TextRange(digits.length))
        } else if (text.length > maxLength) {
            // Over-long input is rejected by keeping the stored value. For example, with maxLength
            // 4, typing "abcde" leaves the previous text and selection in place.
            inputValue(state).copy(selection = inputValue(state).selection)
        } else {
            value
        }
        setInputValue(state, newValue)
    }
}
