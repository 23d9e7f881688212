/*
 * When a menu is created, stores it as the activity's selected menu.
 */
package com.pritabex.dartnbiot.presentation.main

import com.talrevia.mapsdk.BottomNavMenu

private class MenuCreatedListener(
    val activity: MainActivity
) {
    fun onMenuCreated(menu: BottomNavMenu) {
        activity.selectedMenu = menu
    }
}
