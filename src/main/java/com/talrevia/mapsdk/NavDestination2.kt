/*
 * Lists navigation destinations, each with a fixed action prefix string.
 */
package com.talrevia.mapsdk

enum class NavDestination2(val prefix: String) {
    MAIN("goMain"),
    SHOCK_HISTORY("goShockHistory"),
    WALLET("goWallet"),
    CONNECTED("goConnected"),
    MY("goMy")
}
