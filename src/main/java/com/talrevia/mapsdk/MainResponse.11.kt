/*
 * Holds kotlinx.serialization models for a response made of a code and one Result, whose nested
 * Popup, PassInfo and MonthlyReport types give every field a default so they can be built or
 * decoded with no data.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

@Serializable
data class MainResponse(
    val code: String,
    val result: Result
) : ErrorDetails {

    /**
     * All Result fields except area have no default, so decoding fails when any of them is missing
     * from the input; area falls back to null.
     */
    @Serializable
    data class Result(
        val status: String,
        val tags: List<String>,
        val address: ResultInfo,
        val title: String,
        val message: String,
        val area: DriveStatus? = null,
        val enabled: Boolean,
        val action: ErrorInfo,
        val meta: MonthlyReport,
    ) {

        /**
         * Each Popup field has a default, so keys missing from the input decode to empty strings,
         * zero or an empty ctn list.
         */
        @Serializable
        data class Popup(
            val idx: Int = 0,
            val name: String = "",
            val ctn: List<String> = ArrayList(),
            val description: String = "",
            val callUrl: String = "",
            val category: String = "",
            val actionLabel: String = "",
            val address: String = "",
            val closeLabel: String = "",
            val startDt: String = "",
            val email: String = "",
            val dongle: PopupDongle = PopupDongle(),
            val extra: String = ""
        )

        @Serializable
        data class PassInfo(
            val passDt: String = "",
            val passType: String = ""
        )

        @Serializable
        data class MonthlyReport(val url: String = "", val yearMonth: String = "")
    }
}
