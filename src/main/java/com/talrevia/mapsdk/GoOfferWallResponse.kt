/*
 * Models a serializable response that carries a code and message for ErrorDetails plus a nested
 * result, with every field given a default so that a payload missing any of these keys still
 * decodes.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.GoOfferWallResponse")
public data class GoOfferWallResponse (
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
): ErrorDetails {

    /**
     * When those keys are absent, listType falls back to NATIVE, every flag to false, and the
     * strings to empty.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.GoOfferWallResponse.Result")
    public data class Result(
        val memberCd: String = "",
        val mKey: String = "",
        val mcKey: String = "",
        val listType: OfferWallListType = OfferWallListType.NATIVE,
        val isShowPurchaseBenefit: Boolean = false,
        val isShowCopyright: Boolean = false,
        val isShowCategory: Boolean = false,
    )

    public companion object
}
