package com.talrevia.mapsdk

/**
 * Sort keys of the campaign list that are named by a type.
 */
enum class SortType(val key: String) {
    AMOUNT("amount"),
}
