package com.talrevia.mapsdk

data class BarcodeInfo(
    val type: BarcodeType,
    val ctn: String,
) {
    /**
     * Only OPEN and BUSY count as available; ALLREADY and ERROR do not.
     */
    val isAvailable: Boolean
        get() = type in listOf(BarcodeType.OPEN, BarcodeType.BUSY)

    enum class BarcodeType {
        ALLREADY,
        OPEN,
        BUSY,
        ERROR,
    }
}
