package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

/**
 * The member information the server returns in [MemberInfoResponse]: the fields [MemberInfo] shows.
 */
@Serializable
data class MemberInfoResult(
    val email: String = "",
    val memberType: String = "",
    val userToken: String = "",
)
