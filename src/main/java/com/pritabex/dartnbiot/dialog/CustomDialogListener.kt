package com.pritabex.dartnbiot.dialog

/**
 * What the user chose in a [CustomDialog]: [tag] 1 is the cancel button, 2 the confirm button.
 */
interface CustomDialogListener {
    fun onClick(customDialog: CustomDialog, tag: Int, isChecked: Boolean, listPosition: Int, data: ArrayList<String>?)
}
