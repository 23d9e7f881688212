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

    // The names the blackbox registration screens (BlackboxRegActivity, InputBarcodeActivity) use:
    // ie.a.OPEN is BarcodeType.OPEN, f() the type, e() the ctn.
    object TypeNames {
        val ALLREADY = BarcodeType.ALLREADY
        val OPEN = BarcodeType.OPEN
        val BUSY = BarcodeType.BUSY
        val ERROR = BarcodeType.ERROR
    }

    companion object {
        val a = TypeNames
    }

    fun e() = ctn
    fun f() = type
}
