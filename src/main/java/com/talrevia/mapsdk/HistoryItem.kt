package com.talrevia.mapsdk

import com.talrevia.mapsdk.geometry.LatLng

/**
 * One recorded event shown in a history list or on its map (a shock snapshot, a drive or a
 * parking record): where and when it happened and the images that go with it.
 */
interface HistoryItem {
    val logId: String
    val address: String
    val occurDt: String
    val imageUrl: String

    fun forwardUrl(): String

    fun backwardUrl(): String

    fun latitude(): Double

    fun longitude(): Double

    // 재생할 프론트 채널 url 이 있어야 재생할 수 있다.
    fun isPlayable(): Boolean = forwardUrl().isNotBlank()

    val position: LatLng
        get() = LatLng(latitude(), longitude())
}
