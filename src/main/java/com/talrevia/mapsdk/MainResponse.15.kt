package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MainResponse(
    val code: String,
    val result: Result
) : ErrorDetails {
    @Serializable
    data class Result(
        val status: String,
        val tags: List<String>,
        val title: String,
        val message: String,
        val area: DriveStatus?,
        val enabled: Boolean,
        val action: ErrorInfo,
        val meta: InsuranceInfo,
        val code: String
    ) {
        /**
         * The explicit serial name keeps this class's serialized identity if it is renamed or
         * moved. Every field has a default, so each key is optional when decoding.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.WeeklyHabit")
        data class WeeklyHabit(
            var date: String = "",
            val brkAwayCnt: Int = 0,
            val contRiskCnt: Int = 0,
            val accCnt: Int = 0,
            val decCnt: Int = 0,
            val speedingRate: Int = 0
        )
    }
}
