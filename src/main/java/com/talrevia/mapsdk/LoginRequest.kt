package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The member login: the member as the login callback named it, and the terms agreed on joining.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.LoginRequest")
data class LoginRequest(
    val memberId: String,
    val memberCd: String,
    val memberType: UnitedMemberType,
    val termsList: List<TermsAgreeRequest.Terms>,
)
