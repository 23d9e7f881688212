/*
 * Models a serializable response holding a code, a message and a nested list of terms entries,
 * each possibly with sub-terms.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional and a payload
 * lacking any decodes to empty values instead of failing.
 */
@Serializable
@SerialName("com.example.app.network.model.response.TermsNewResponse")
data class TermsNewResponse (
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {
    @Serializable
    @SerialName("com.example.app.network.model.response.TermsNewResponse.Result")
    data class Result (
        val termList: List<NewTerms> = emptyList()
    ) {
        /**
         * SerialName sets descriptor names only; JSON keys still come from property names.
         */
        @Serializable
        @SerialName("com.example.app.network.model.response.TermsNewResponse.Result.NewTerms")
        data class NewTerms (
            val termsId: String = "",
            val termsVersion: String = "",
            val termsTitle: String = "",
            val termsContent: String = "",
            val termsUrl: String = "",
            val division: String = "",
            val necessaryYn: String = "",
            val termsYn: String = "",
            val subTerms: List<SubTerm> = listOf()
        )
    }
}
