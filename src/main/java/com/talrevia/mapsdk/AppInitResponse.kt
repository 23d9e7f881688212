/*
 * Models a serializable response holding a code, a message and a nested result of app-start
 * settings; every property has a default, so kotlinx.serialization treats each as optional when
 * decoding.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name replaces the qualified class name in the descriptor; code and message
 * implement ErrorDetails.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.AppInitResponse")
data class AppInitResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    /**
     * Result keeps its own fixed serial name and nests Terms and PassResponse types.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.AppInitResponse.Result")
    data class Result(
        val appVersion: String = "",
        val termsUpYn: String = "",
        val noticeYn: String = "",
        val noticeUrl: String = "",
        val finishYn: String = "",
        val noticeMessage: String = "",
        val uuid: String = "",
        val carNumber: String = "",
        val termList: List<Terms.TermGroup.TermItem> = emptyList(),
        val clientKey: String = "",
        val infoFlag: Boolean = false,
        val passInfo: PassResponse = PassResponse(),
        val isUseRecommender: Boolean = false,
        val isIdentityVerified: Boolean = false,
        val isEnabledAppReview: Boolean = false
    )
}
