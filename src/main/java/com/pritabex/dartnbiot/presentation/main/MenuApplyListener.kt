package com.pritabex.dartnbiot.presentation.main

import com.talrevia.mapsdk.Ch

private class MenuApplyListener(
    private val activity: MainActivity
) {
    /**
     * Calls setMenuSelected, whereas MenuCreatedListener calls selectMenu.
     */
    fun applyMenu(menu: Ch) {
        activity.selectedMenu = menu
    }
}
