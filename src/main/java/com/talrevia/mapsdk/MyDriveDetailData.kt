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
    )
}
