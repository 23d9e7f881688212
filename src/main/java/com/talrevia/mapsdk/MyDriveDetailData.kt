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

        // The names MyDriveDetailActivity reads these by
        fun k() = addressValue
        fun l() = distValue
        fun m() = insertTimeValue
        fun p() = maxSpeedValue
        fun q() = minSpeedValue
    }

    // The names MyDriveActivity reads these by; a point lies in an over-speed stretch when one of
    // its ADAS events is of the over-speed type.
    fun i() = latValue
    fun j() = lngValue
    fun k() = adasList.any { it.typeValue == AdasFilterType.OVER_SPEED.type.toString() }
    fun g() = adasList

    // The name MyDriveDetailActivity reads this by: the point carries an over-speed event with
    // speed or distance data, the events the detail page lists, so each over-speed stretch holding
    // such a point pairs with one listed event.
    fun l() = adasList.any {
        it.typeValue == AdasFilterType.OVER_SPEED.type.toString() &&
            (it.maxSpeedValue.isNotBlank() || it.minSpeedValue.isNotBlank() || it.distValue.isNotBlank())
    }
}
