package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SOS contacts of a dash cam; numbers and nicknames arrive encrypted with the client key.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.SosMemberResponse")
data class SosMemberResponse(
    override val code: String = "",
    override val message: String = "",
    val members: List<Member> = emptyList(),
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.SosMemberResponse.Member")
    data class Member(
        val ctn: String = "",
        val nickname: String = "",
    )
}
