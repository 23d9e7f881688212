/*
 * Models a decoded server response that carries a status code and message, satisfying ApiError,
 * plus a nested Result payload. Every Result property has a default, so kotlinx.serialization
 * decodes a Result even when its JSON omits fields, leaving empty strings, empty lists, default
 * objects or null.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The code, message and result fields have no defaults, so standard decoding fails with a
 * missing-field error if any of them is absent.
 */
@Serializable
data class MainResponse (
    override val code: String,
    override val message: String,
    val result: Result
) : ApiError {

    /**
     * @param isIdentityVerified (Boolean) = 본인인증 완료 여부 : true / false
     *
     * [useChauffeurFlag] / [showChauffeurFlag] 는 서버 필드명과 다르다.
     * 서버 필드 "replacementButtonFlag" : useChauffeurFlag
     * 서버 필드 "showReplacementButton" : showChauffeurFlag
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse.Result")
    data class Result(
        val email: String = "",
        val dongle: Dongle = Dongle(),
        val dongleCtnList: List<String> = listOf(),
        val weeklyHabitList: List<WeeklyHabit> = arrayListOf(),
        @SerialName("popup_list") val popupList: List<Popup> = arrayListOf(),
        val passInfo: PassInfo = PassInfo(),
        val fmsInfo: ResultInfo = ResultInfo(), //FMS
        val safetyScoreInfo: SafetyScore? = null,
        val safetyUnderScoreInfo: SafetyUnderScore = SafetyUnderScore(),
        @SerialName("replacementButtonFlag") val useChauffeurFlag: String = "",
        @SerialName("showReplacementButton") val showChauffeurFlag: String = "",   //대리호출 노출여부
        val unChkPointCnt: String = "",
        val eventPopUp: DriveStatus? = null,
        val isIdentityVerified: Boolean = false,
        val noticeInfo: ErrorInfo = ErrorInfo(),
        val monthlyReportInfo: InsuranceInfo = InsuranceInfo(),
        val extensionBannerImgUrl: String = "",
    )
}
