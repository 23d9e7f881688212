/*
 * Holds the serializable response to a terms agreement request, with the code and message required
 * by ErrorDetails plus defaulted fields, so JSON lacking infoFlag, carNumber or passInfo still
 * decodes.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 약관 체결 응답 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.TermsAgreeResponse")
data class TermsAgreeResponse(
    override val code: String,
    override val message: String,
    val infoFlag: Boolean = false,
    val carNumber: String = "",

    val passInfo: PassInfo = PassInfo()
    ) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.TermsAgreeResponse.PassInfo")
    data class PassInfo(
        val passDt: String = "",
        val passType: String = ""
    )

}
