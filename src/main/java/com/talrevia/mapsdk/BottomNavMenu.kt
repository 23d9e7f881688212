package com.talrevia.mapsdk

/**
 * The five tabs of MainActivity's bottom bar, each with the route of its destination in the nav graph
 * (res/navigation/mobile_navigation.xml). BottomNavBar lays them out in its own order.
 */
enum class BottomNavMenu(val route: String) {
    /** Connected */
    MenuTabA("navigation_connected"),
    /** Home */
    MenuTabB("navigation_home"),
    /** My menu */
    MenuTabC("navigation_my_menu"),
    /** Shock history */
    MenuTabD("navigation_shock_history"),
    /** Wallet */
    MenuTabE("navigation_wallet"),
}
