/*
 * Adapts a live-history record to HistoryItem: the forward URL is the image URL, there is no
 * backward URL, and coordinates come from lat and lng.
 */
package com.talrevia.mapsdk

data class LiveHistoryInfo(
    override val logId: String,
    override val address: String,
    val lat: Double,
    val lng: Double,
    override val occurDt: String,
    override val imageUrl: String
) : HistoryItem {
    val extra: String = ""
    val resolvedImageUrl: String = imageUrl

    override fun forwardUrl() = resolvedImageUrl

    override fun backwardUrl() = ""

    override fun latitude() = lat

    override fun longitude() = lng
}
