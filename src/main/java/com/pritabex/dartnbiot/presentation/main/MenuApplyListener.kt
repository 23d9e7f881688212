/*
 * Stores the given bottom navigation menu as the activity's selected menu.
 */
package com.pritabex.dartnbiot.presentation.main

import com.talrevia.mapsdk.BottomNavMenu

private class MenuApplyListener(
    private val activity: MainActivity
) {
    fun applyMenu(menu: BottomNavMenu) {
        activity.selectedMenu = menu
    }
}
