/*
 * Describes a share-route reply for kotlinx.serialization: code and message satisfy ErrorDetails,
 * and a nested Result holds user contact fields and the share link.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.ShareRouteResponse")
data class ShareRouteResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {

    /**
     * Every field has an empty default, so a reply with no result key, or with keys missing, still
     * decodes.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.ShareRouteResponse.Result")
    data class Result(
        val userCtn: String = "",
        val userEmail: String = "",
        @SerialName("shareURL")
        val shareUrl: String = ""
    )
}
