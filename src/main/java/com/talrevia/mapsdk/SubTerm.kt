package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A sub-item of a term the member agrees to (e.g. one insurer's clause of the insurance term).
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.SubTerm")
data class SubTerm(
    val termsSubId: String = "",
    val termsSubTitle: String = "",
    val termsSubContent: String = "",
    val division: String = "",
    val termsSubYn: String = "",
)
