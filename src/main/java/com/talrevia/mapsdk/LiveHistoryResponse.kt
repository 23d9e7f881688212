/*
 * Models a live history reply for kotlinx.serialization: a code and message overriding
 * ErrorDetails, plus a result holding a list of history entries.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a field missing from the input decodes to an empty value
 * instead of failing.
 */
@Serializable
@SerialName(value = "com.pritabex.dartnbiot.network.model.response.LiveHistoryResponse")
data class LiveHistoryResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {
    /**
     * The list is read from the key "historys", so that spelling must stay for decoding to work.
     */
    @Serializable
    @SerialName(value = "com.pritabex.dartnbiot.network.model.response.LiveHistoryResponse.Result")
    data class Result(
        @SerialName(value = "historys") val histories: ArrayList<History> = ArrayList(),
    ) {
        /**
         * Coordinates and times are kept as strings, so callers must parse them before using them
         * as numbers or dates.
         */
        @Serializable
        @SerialName(value = "com.pritabex.dartnbiot.network.model.response.LiveHistoryResponse.Result.History")
        data class History(
            val logId: String = "",
            val address: String = "",
            val lat: String = "",
            val lng: String = "",
            val occurDt: String = "",
            val imageUrl: String = "",
        )
    }
}
