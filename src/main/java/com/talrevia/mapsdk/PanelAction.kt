package com.talrevia.mapsdk

/**
 * One card of the connected tab's blackbox row: a registered blackbox, or the card that adds one.
 */
sealed interface PanelAction {
    data class DongleItem(val dongle: DongleInfoData) : PanelAction

    data object AddItem : PanelAction
}
