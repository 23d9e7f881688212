package com.talrevia.mapsdk

/** How a blackbox is being looked up for registration: not at all, by its module number or by its barcode. */
enum class SearchType {
    NONE,
    BY_CTN,
    BY_BARCODE,
}
