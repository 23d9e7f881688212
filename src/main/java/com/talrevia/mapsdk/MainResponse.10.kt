/*
 * Serializable model of a response holding a code and a Result payload, with an optional event
 * popup that carries a list of items.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MainResponse(
    val code: String,
    val result: Result) : ErrorDetails {

    /**
     * None of these properties has a default, so decoding fails when any key is missing; even the
     * nullable area needs an explicit null unless the Json config relaxes this.
     */
    @Serializable
    data class Result(
        val status: String,
        val tags: List<String>,
        val banners: List<WeeklyHabit>,
        val title: String,
        val message: String,
        val area: EventPopup?,
        val enabled: Boolean,
        val action: ErrorInfo,
        val meta: InsuranceInfo,
        val code: String
    ) {

        /**
         * The fixed serial name stays the same if this class is renamed or moved; missing keys
         * decode to an empty string and an empty list.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.EventPopup")
        data class EventPopup(
            var optionType: String = "",
            var items: List<Item> = emptyList()
        ) {
            /**
             * Missing keys decode to idx 0 and empty strings.
             */
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.EventPopup.Item")
            data class Item(
                val idx: Int = 0,
                val contents: String = "",
                val subject: String = "",
                val imageUrl: String = "",
                val linkUrl: String = "",
                val linkType: String = ""
            )
        }
    }
}
