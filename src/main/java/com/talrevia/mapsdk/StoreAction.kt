/*
 * Sealed store actions, each giving a string key: "Add" by default, or the consumable's index as
 * text.
 */
package com.talrevia.mapsdk

internal sealed interface StoreAction {
    val key: String

    data class Add(
        override val key: String = "Add"
    ) : StoreAction

    data class Consumable(
        val info: ConsumableInfo
    ) : StoreAction {
        override val key: String
            get() = info.indexValue.toString()
    }
}
