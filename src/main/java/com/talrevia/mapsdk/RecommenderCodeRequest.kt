package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registers the recommender code [lKey] for the dash cam [uuid].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.RecommenderCodeRequest")
data class RecommenderCodeRequest(
    val lKey: String,
    val uuid: String,
)
