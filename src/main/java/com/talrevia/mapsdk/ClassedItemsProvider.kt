/*
 * Extends ItemsProvider with a Class reference exposed as itemClass.
 */
package com.talrevia.mapsdk

interface ClassedItemsProvider : ItemsProvider {
    val itemClass: Class<*>
}
