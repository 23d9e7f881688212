package com.talrevia.mapsdk

/**
 * Provides a collection of items.
 */
interface ItemsProvider {

    /**
     * Items may have any Ga0 type argument.
     */
    val items: Collection<Ga0<*>>
}
