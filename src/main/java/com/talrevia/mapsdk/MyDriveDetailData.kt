package com.talrevia.mapsdk

/**
 * One point of a drive's route with the ADAS events recorded there.
 */
data class MyDriveDetailData(
    val latValue: String,
    val lngValue: String,
    val insertTimeValue: String,
    val adasList: List<AdasItem>
) {
    data class AdasItem(
        val latValue: String,
        val lngValue: String,
        val insertTimeValue: String,
        val typeValue: String,
        val maxSpeedValue: String,
        val minSpeedValue: String,
        val distValue: String,
        val addressValue: String
    ) {
        // The names MyDriveActivity reads these by
        fun n() = latValue
        fun o() = lngValue
        fun r() = typeValue
    }

    // The names MyDriveActivity reads these by; a point lies in an over-speed stretch when one of
    // its ADAS events is of the over-speed type.
    fun i() = latValue
    fun j() = lngValue
    fun k() = adasList.any { it.typeValue == AdasFilterType.OVER_SPEED.type.toString() }
    fun g() = adasList
}
