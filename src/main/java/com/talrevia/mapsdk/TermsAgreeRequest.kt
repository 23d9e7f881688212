/*
 * Request body, serialized with kotlinx.serialization, that reports agreement to a list of terms,
 * optionally for one car number.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.TermsAgreeRequest")
data class TermsAgreeRequest(
    val carNumber: String? = null,
    val termsList: List<Terms> = emptyList(),
) {
    /**
     * Both fields lack defaults, so decoding fails when either is missing.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.TermsAgreeRequest.Terms")
    data class Terms(
        val termsId: String,
        val termsYn: String,
    )
}
