package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One shock event with its images.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.HistoryDetailResponse")
data class HistoryDetailResponse(
    override val code: String = "",
    override val message: String = "",
    val snapshot: SnapshotResponse = SnapshotResponse(),
) : ErrorDetails
