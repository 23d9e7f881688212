package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import com.pritabex.dartnbiot.R

/**
 * The icon set of a selectable list item: the icon of an active item, of a selected active item
 * and of an inactive one. A missing selected or inactive icon falls back to activeIcon.
 */
enum class ListItemType(
    @DrawableRes val activeIcon: Int,
    @DrawableRes val selectedActiveIcon: Int?,
    @DrawableRes val inactiveIcon: Int?,
) {
    TOGGLE(R.drawable.conre_btn_toggle_nor, R.drawable.conre_btn_toggle_sel, R.drawable.conre_btn_toggle_dis),
    CHECK(R.drawable.conre_selection_check_nor, R.drawable.conre_selection_check_sel, null),
    CHECKBOX(R.drawable.conre_selection_checkbox_nor, R.drawable.conre_selection_checkbox_sel, null),
    RADIO(R.drawable.conre_selection_radio_nor, R.drawable.conre_selection_radio_sel, null),
}
