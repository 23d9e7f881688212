/*
 * Models a JSON response for kotlinx.serialization as nested data classes, where MainResponse
 * supplies the code required by ErrorDetails and wraps a Result payload.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MainResponse(
    override val code: String,
    val result: Result,
) : ErrorDetails {

    /**
     * None of these properties has a default, so each key must appear when decoding with the
     * default Json settings; area may be null but still needs its key.
     */
    @Serializable
    data class Result(
        val status: String,
        val tags: List<String>,
        val address: ResultInfo,
        val title: String,
        val message: String,
        val area: DriveStatus?,
        val enabled: Boolean,
        val action: ErrorInfo,
        val meta: InsuranceInfo,
        val code: String,
    ) {
        @Serializable
        data class Popup(
            val idx: Int,
            val name: String,
            val ctn: List<String>,
            val description: String,
            val callUrl: String,
            val category: String,
            val actionLabel: String,
            val address: String,
            val closeLabel: String,
            val startDt: String,
            val email: String,
            val dongle: PopupDongle,
            val extra: String,
        ) {

            /**
             * Every field has an empty or zero default, so keys missing from a dongle object still
             * decode, and the explicit SerialName replaces the Kotlin-qualified name in its
             * descriptor.
             */
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.Popup.PopupDongle")
            data class PopupDongle(
                val ctn: String = "",
                val uuid: String = "",
                val serviceStartDt: String = "",
                val serviceEndDt: String = "",
                val serviceRemainDays: Int = 0,
                val chargeCode: String = "",
                val nickname: String = "",
            )
        }
    }
}
