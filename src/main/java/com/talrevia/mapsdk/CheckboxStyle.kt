package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import com.pritabex.dartnbiot.R

/**
 * The look of a checkbox: its icons when checked and unchecked. Default is the square box; Check
 * is the plain check mark. A style without its own disabled or read-only icon gives null, and the
 * unchecked icon is shown.
 */
sealed class CheckboxStyle(
    @DrawableRes private val checkedRes: Int,
    @DrawableRes private val uncheckedRes: Int,
) {
    data object Default : CheckboxStyle(R.drawable.conre_selection_checkbox_sel, R.drawable.conre_selection_checkbox_nor)

    data object Check : CheckboxStyle(R.drawable.conre_selection_check_sel, R.drawable.conre_selection_check_nor)

    @DrawableRes
    fun checkedIcon(): Int = checkedRes

    @DrawableRes
    fun uncheckedIcon(): Int = uncheckedRes

    @DrawableRes
    fun disabledIcon(): Int? = null

    @DrawableRes
    fun readOnlyIcon(): Int? = null

    /** The styles by the names the checkbox lists give them. */
    object Preset {
        val Default: CheckboxStyle = CheckboxStyle.Default
    }
}
