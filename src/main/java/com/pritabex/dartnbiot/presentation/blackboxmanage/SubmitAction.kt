/*
 * OK-button callback: reads both field states when clicked, then either warns about blank input or
 * opens the barcode with the combined string.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import androidx.compose.runtime.MutableState
import com.pritabex.dartnbiot.R

class SubmitAction(
    private val activity: InputBarcodeActivity,
    private val ctnState: MutableState<String>,
    private val codeState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val ctn = ctnState.value
        val code = codeState.value
        // isBlank also rejects input that is only whitespace; for example, ctn "AB1" with code
        // "42" sends "AB1XX42".
        if (ctn.isBlank() || code.isBlank()) {
            activity.showToast(activity.getString(R.string.blackbox_regi_blank), 0)
        } else {
            // Serial number and open code are joined with "XX"
            activity.openBarcode(ctn + "XX" + code)
        }
    }
}
