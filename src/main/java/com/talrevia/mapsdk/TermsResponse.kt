/*
 * Models a serialized response that pairs the error code and message from ErrorDetails with a
 * result holding a car number, terms, a flag and pass details. Every property has a default, so
 * keys missing from the input decode to empty strings, empty lists, false or empty nested objects.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName keeps the serialized type name stable even if the class is renamed or
 * moved.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.TermsResponse")
data class TermsResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.TermsResponse.Result")
    data class Result(
        val carNumber: String = "",
        @SerialName("termList") val termsList: List<Terms> = emptyList(),
        val infoFlag: Boolean = false,
        val passInfo: PassInfo = PassInfo()
    ) {
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.TermsResponse.Result.PassInfo")
        data class PassInfo(
            val passDt: String = "",
            val passType: String = ""
        )

        /**
         * The Yn fields stay raw strings, so callers must compare their text themselves.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.TermsResponse.Result.Terms")
        data class Terms(
            val termsId: String = "",
            val termsVersion: String = "",
            val termsTitle: String = "",
            val termsContent: String = "",
            val termsUrl: String = "",
            val division: String = "",
            val necessaryYn: String = "",
            val termsYn: String = "",
            val subTerms: List<SubTerm> = emptyList()
        )
    }
}
