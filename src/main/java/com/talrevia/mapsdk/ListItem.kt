/*
 * Models list rows as a shared header object, a dongle row carrying its info, or a footer with a
 * spacer flag.
 */
package com.talrevia.mapsdk

sealed interface ListItem {
    data object Header : ListItem
    data class Dongle(val info: DongleInfoData) : ListItem
    data class Footer(val isVisibleSpacer: Boolean) : ListItem
}
