package com.talrevia.mapsdk

/**
 * How a blackbox is registered: by its module number (CTN) or by its barcode, in the order of the
 * registration screen's pages; BY_BARCODE_AFTER is the barcode read, waiting for the dash cam.
 */
enum class SearchType {
    BY_CTN,
    BY_BARCODE,
    BY_BARCODE_AFTER,
}
