/*
 * Models a decoded login reply: a code and message that satisfy ErrorDetails, plus a nested result
 * holding tokens, term items and pass details.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a reply missing any key still decodes, leaving empty strings,
 * empty lists or false.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MemberLoginResponse")
data class MemberLoginResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MemberLoginResponse.Result")
    data class Result(
        val authToken: String = "",
        val authTokenSub: String = "",
        val uuid: String = "",
        val termsUpdateYn: String = "",
        val carNumber: String = "",
        val termList: List<Terms.TermGroup.TermItem> = listOf(),
        val infoFlag: Boolean = false,
        val clientKey: String = "",
        val passInfo: PassInfo = PassInfo(),
    ) {
        /**
         * When passInfo is absent, both of its fields stay empty strings.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MemberLoginResponse.Result.PassInfo")
        data class PassInfo(
            val passDt: String = "",
            val passType: String = "",
        )
    }
}
