package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in member as the my-menu page shows it; [memberTypeName] names a MemberType.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MemberResponse")
data class MemberResponse(
    val memberId: String = "",
    val memberName: String = "",
    val memberTypeName: String = "",
    val memberNote: String = "",
) {
    // The name the notice web page (NoticeWebViewActivity) reads the member's id by
    fun i() = memberId
}
