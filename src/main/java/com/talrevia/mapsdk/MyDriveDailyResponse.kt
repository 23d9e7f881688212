/*
 * Holds a decoded daily-driving response: a code and message exposed through ErrorDetails, plus a
 * nested list of per-trip records.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName strings fix serial type names independent of this class's actual package, so
 * moving or renaming it leaves them unchanged.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveDailyResponse")
data class MyDriveDailyResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    /**
     * Each property has a default, so an absent key decodes to an empty string or empty list.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveDailyResponse.Result")
    data class Result(
        val drivingList: List<DailyDriving> = listOf()
    ) {

        /**
         * Distance, durations and times stay raw strings; no parsing happens here.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveDailyResponse.Result.DailyDriving")
        data class DailyDriving(
            val drivingId: String = "",
            val distance: String = "",
            val timeTaken: String = "",
            val day: String = "",
            val startTime: String = "",
            val endTime: String = "",
            val timeRange: String = ""
        )

    }

}
