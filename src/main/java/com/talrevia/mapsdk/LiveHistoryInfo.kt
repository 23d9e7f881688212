package com.talrevia.mapsdk

data class LiveHistoryInfo(
    override val logId: String,
    override val address: String,
    override val lat: Double,
    override val lng: Double,
    override val occurDt: String,
    override val imageUrl: String
) : HistoryItem {
    override val extra: String = ""
    /**
     * The image URL is returned unchanged, and extra is always empty.
     */
    override val resolvedImageUrl: String = imageUrl
}
