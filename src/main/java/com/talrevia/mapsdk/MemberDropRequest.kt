package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Leaving the service: "Y" drops the membership.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.MemberDropRequest")
data class MemberDropRequest(
    val dropYn: String,
)
