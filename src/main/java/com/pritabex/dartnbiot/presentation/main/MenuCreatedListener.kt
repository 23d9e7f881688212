package com.pritabex.dartnbiot.presentation.main

import com.talrevia.mapsdk.Ch

private class MenuCreatedListener(
    val activity: MainActivity
) {
    /**
     * Calls selectMenu, whereas MenuApplyListener calls setMenuSelected.
     */
    fun onMenuCreated(menu: Ch) {
        activity.selectedMenu = menu
    }
}
