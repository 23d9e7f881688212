package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The terms the server lists for the member: a group (with the car number and info flag) of
 * term items, each with its sub-terms.
 */
object Terms {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.Terms.TermGroup")
    data class TermGroup(
        val carNumber: String = "",
        val termList: List<TermItem> = emptyList(),
        val infoFlag: Boolean = false,
    ) {

        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.Terms.TermGroup.TermItem")
        data class TermItem(
            val termId: String = "",
            val termVersion: String = "",
            val termTitle: String = "",
            val termContent: String = "",
            val termUrl: String = "",
            val division: String = "",
            val necessary: String = "",
            val termsAgreed: String = "",
            val subTerms: List<SubTerm> = emptyList(),
        )
    }
}
