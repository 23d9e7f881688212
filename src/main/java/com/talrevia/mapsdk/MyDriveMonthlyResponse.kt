/*
 * Holds a monthly driving-records response for kotlinx.serialization: the code and message
 * required by ErrorDetails, plus a Result with one entry per trip. Every property has a default,
 * so keys missing from the input decode to empty strings or an empty list.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveMonthlyResponse")
data class MyDriveMonthlyResponse(
    override val code: String = "", //응답코드
    override val message: String = "", //응답 메시지

    val result: Result = Result(), // 결과
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveMonthlyResponse.Result")
    data class Result(
        var monthlyDrivingList: List<MonthlyDriving> = listOf(), //driving 정보 리스트
    ) {
        /**
         * Distance, coordinates and time range are all kept as raw strings, so callers must parse
         * them before using them as numbers.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveMonthlyResponse.Result.MonthlyDriving")
        data class MonthlyDriving(
            val drivingId: String = "", //주행 아이디
            val distance: String = "", //주행 거리
            val lat: String = "", //위도
            val lng: String = "", //경도
            val day: String = "", //날짜
            val timeRange: String = "", //주행 시작-종료 시간
        )
    }
}
