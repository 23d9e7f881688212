/*
 * Models a parking history reply for kotlinx.serialization: a code and message that implement
 * ErrorDetails, plus a Result holding a charge code and a list of History entries. Every field has
 * a default, so a key missing from the input decodes to an empty string or an empty list.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial names change only the descriptor names, not the JSON property keys.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.ParkingHistoryResponse")
data class ParkingHistoryResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    /**
     * The input key "historys" is read into histories.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.ParkingHistoryResponse.Result")
    data class Result(
        val chargeCode: String = "",
        @SerialName("historys")
        val histories: ArrayList<History> = ArrayList()
    ) {

        /**
         * Coordinates, times and states stay raw strings here, with no parsing or checks.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.ParkingHistoryResponse.Result.History")
        data class History(
            val logId: String = "",
            val address: String = "",
            val lat: String = "",
            val lng: String = "",
            val reliable: String = "",
            val occurDt: String = "",
            val imageUrl: String = "",
            val dataUrlForward: String = "",
            val dataUrlBackward: String = "",
            val stateBackward: String = "",
            val stateForward: String = ""
        )
    }
}
