package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The member's app review for the dash cam [uuid]: liked or not, and what they wrote.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.ReviewRequest")
data class ReviewRequest(
    val uuid: String,
    val isPositive: Boolean,
    val content: String = "",
)
