/*
 * Models a response as a code plus a nested result record, mapped to and from JSON by
 * kotlinx.serialization; MainResponse also implements ErrorDetails. The nested Popup type gives
 * every field a default, so decoding still succeeds when popup keys are missing.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MainResponse(
    val code: String,
    val result: Result
) : ErrorDetails {

    /**
     * No Result property has a default, so every key must be present when decoding; area accepts
     * null but is still expected.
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

        /**
         * The class-level SerialName fixes this type's serial name, and the field-level
         * annotations map snake_case keys such as call_url to camelCase properties.
         */
        @Serializable
        @SerialName("com.example.app.network.model.response.MainResponse.Result.Popup")
        data class Popup(
            val idx: Int = 0,
            @SerialName("subject") val subject: String = "",
            val ctn: List<String> = ArrayList(),
            @SerialName("url") val url: String = "",
            @SerialName("call_url") val callUrl: String = "",
            @SerialName("popup_type") val popupType: String = "",
            @SerialName("noti_type") val notiType: String = "",
            @SerialName("extension_type") val extensionType: String = "",
            @SerialName("img_url") val imgUrl: String = "",
            @SerialName("start_dt") val startDt: String = "",
            @SerialName("end_dt") val endDt: String = "",
            val dongle: PopupDongle = PopupDongle(),
            @SerialName("option_type") val optionType: String = ""
        )
    }
}
