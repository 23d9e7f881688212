/*
 * The serializable shape of one used-point page; WalletPointDetailMapper turns its Result into the
 * used-point info.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of the used-point history.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.WalletDetailUsedResponse")
data class WalletDetailUsedResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {

    /**
     * A missing result decodes as total 0, no rows and lastPage true, so paging stops.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.WalletDetailUsedResponse.Result")
    data class Result(
        val total: Int = 0,
        val usedList: List<WalletResponse.Result.UsedPointHistory> = emptyList(),
        val lastPage: Boolean = true,
    )
}
