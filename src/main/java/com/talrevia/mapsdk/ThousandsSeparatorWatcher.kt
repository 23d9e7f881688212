/*
 * Reformats an EditText's contents after each edit by stripping commas and passing the result
 * through AppUtils.stripSpacesAndFormat.
 */
package com.talrevia.mapsdk

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ThousandsSeparatorWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(et: Editable?) {
        // Detaching first keeps setText from firing afterTextChanged again and looping.
        editText.removeTextChangedListener(this)
        editText.setText(AppUtils.stripSpacesAndFormat(editText.text.toString().replace(",", "")))
        // Puts the cursor after the last character; an empty or null text gives position 0.
        editText.setSelection(editText.text?.length ?: 0)
        editText.addTextChangedListener(this)
    }

}
