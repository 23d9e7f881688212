package com.talrevia.mapsdk

import com.pritabex.dartnbiot.dialog.CustomDialog
import com.pritabex.dartnbiot.dialog.CustomDialogListener

/**
 * The message dialog's listener as the barcode and product registration screens implement it:
 * they answer the button press in [a], which the dialog reaches through [onClick].
 */
interface C10 : CustomDialogListener {
    fun a(customDialog: CustomDialog, tag: Int, isChecked: Boolean, listPosition: Int, data: ArrayList<String>?)

    override fun onClick(customDialog: CustomDialog, tag: Int, isChecked: Boolean, listPosition: Int, data: ArrayList<String>?) =
        a(customDialog, tag, isChecked, listPosition, data)
}
