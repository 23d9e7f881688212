package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Replaces the whole SOS contact list of a dash cam with [members].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.SosMemberModifyRequest")
data class SosMemberModifyRequest(
    val uuid: String,
    val members: List<Member>,
) {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.SosMemberModifyRequest.Member")
    data class Member(
        var ctn: String,
        var nickname: String,
    )
}
