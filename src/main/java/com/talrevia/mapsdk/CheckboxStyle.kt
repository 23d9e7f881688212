package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import com.pritabex.dartnbiot.R

/**
 * How a checkbox is drawn: a box ([Default]) or a bare check mark ([Check]). Neither has its own
 * disabled or read-only image, so those states show the unchecked image.
 */
sealed class CheckboxStyle(
    @DrawableRes private val checked: Int,
    @DrawableRes private val unchecked: Int
) {
    data object Default : CheckboxStyle(R.drawable.conre_selection_checkbox_sel, R.drawable.conre_selection_checkbox_nor)

    data object Check : CheckboxStyle(R.drawable.conre_selection_check_sel, R.drawable.conre_selection_check_nor)

    @DrawableRes
    fun checkedIcon(): Int = checked

    @DrawableRes
    fun uncheckedIcon(): Int = unchecked

    @DrawableRes
    fun disabledIcon(): Int? = null

    @DrawableRes
    fun readOnlyIcon(): Int? = null
}
