package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not this package, identifies the type in polymorphic encoding, so moving
 * or renaming the class leaves the encoded form unchanged.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MainResponse")
data class MainResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {

    /**
     * Every field has a default, so a result missing any key still decodes; only optional and area
     * become null when absent.
     */
    @Serializable
    data class Result(
        val code: String = "",
        val dongle: Dongle = Dongle(),
        val tags: List<String> = emptyList(),
        val banners: MutableList<WeeklyHabit> = mutableListOf(),
        val items: MutableList<Popup> = mutableListOf(),
        val passInfo: PassInfo = PassInfo(),
        val action: ErrorInfo = ErrorInfo(),
        val optional: SafetyScore? = null,
        val point: SafetyUnderScore = SafetyUnderScore(),
        val message: String = "",
        val replacementButtonFlag: String = "",
        val status: String = "",
        val area: DriveStatus? = null,
        val enabled: Boolean = false,
        val address: ResultInfo = ResultInfo(),
        val meta: InsuranceInfo = InsuranceInfo(),
        val title: String = "",
    )
}
