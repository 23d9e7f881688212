/*
 * A kotlinx.serialization model for a JSON response holding a top-level code and a nested result
 * object. Result carries status text, tags, flags and three nested objects, and also has its own
 * code key. SafetyScore and SafetyUnderScore are nested beside it with defaults on every field.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MainResponse(
        @SerialName("code")
         val code: String,

        @SerialName("result")
        val result: Result,
) : ApiError {

  companion object{}
  /**
   * Every property without a default must appear in the JSON or decoding throws; only area may be
   * absent and then stays null.
   */
  @Serializable
  data class Result(

          @SerialName("status")
          val status: String,

          @SerialName("tags")
          val tags: List<String>,

          @SerialName("title")
          val title: String,

          @SerialName("message")
          val message: String,

          @SerialName("area")
          val area: DriveStatus? = null,

          @SerialName("enabled")
          val enabled: Boolean,

          @SerialName("action")
          val action: ErrorInfo,

          @SerialName("meta")
          val meta: InsuranceInfo,

          @SerialName("code")
          val code: String,

          ) {

    /**
     * With all defaults, an empty object decodes to zero scores, distanceTotal "0", and isBatching
     * true.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.SafetyScore")
    data class SafetyScore(
            @SerialName("safeScore") val safeScore: Int = 0, // 현재 안전 운전 점수 합계
            @SerialName("safeScoreRankPercent") val safeScoreRankPercent: Int = 0, //상위 %
            @SerialName("safeScoreIncrease") val safeScoreIncrease: Int = 0, // 갱신된 안전 점수

            @SerialName("distanceTotal") val distanceTotal: String = "0", // 합친 주행 거리

            @SerialName("scoreUrl") val scoreUrl: String = "", // 자세한 내용 보기 링크

            @SerialName("startDt") val startDt: String = "",

            @SerialName("isBatching") val isBatching: Boolean = true, // 배치 작업 중
    ) {
      companion object{}
    }


    /**
     * An empty object decodes to baseDistance 0 and an empty scoreUrl.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result.SafetyUnderScore")
    data class SafetyUnderScore(
            @SerialName("baseDistance") val baseDistance: Int = 0, // 보여주는 주행 거리
            @SerialName("scoreUrl") val scoreUrl: String = "", // 내 메인 점수 보기 크릭
    )

  }

}
