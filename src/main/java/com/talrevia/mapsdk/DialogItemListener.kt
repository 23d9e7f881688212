/*
 * Callback a CustomDialog uses to report an item selection and its check state.
 */
package com.talrevia.mapsdk

import java.util.ArrayList

interface DialogItemListener {
    fun onItemSelected(customDialog: CustomDialog, tag: Int, isChecked: Boolean, listPosition: Int, data: ArrayList<String>?)
}
