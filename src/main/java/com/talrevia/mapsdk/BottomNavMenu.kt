package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R

/**
 * The five tabs of MainActivity's bottom bar, each with the route of its destination in the nav graph
 * (res/navigation/mobile_navigation.xml), its label and its selected/unselected icons. BottomNavBar
 * lays them out in its own order.
 */
enum class BottomNavMenu(
    val route: String,
    @StringRes val labelRes: Int,
    @DrawableRes val selectedIcon: Int,
    @DrawableRes val unselectedIcon: Int,
) {
    /** Connected */
    MenuTabA("navigation_connected", R.string.title_connected, R.drawable.conre_ic_tab_connected_sel, R.drawable.conre_ic_tab_connected_nor),
    /** Home */
    MenuTabB("navigation_home", R.string.title_home, R.drawable.conre_ic_tab_home_sel, R.drawable.conre_ic_tab_home_nor),
    /** My menu */
    MenuTabC("navigation_my_menu", R.string.title_my_menu, R.drawable.conre_ic_tab_my_menu_sel, R.drawable.conre_ic_tab_my_menu_nor),
    /** Shock history */
    MenuTabD("navigation_shock_history", R.string.title_shock_history, R.drawable.conre_ic_tab_shock_history_sel, R.drawable.conre_ic_tab_shock_history_nor),
    /** Wallet */
    MenuTabE("navigation_wallet", R.string.title_wallet, R.drawable.conre_ic_tab_wallet_sel, R.drawable.conre_ic_tab_wallet_nor),
}
