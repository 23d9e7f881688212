/*
 * Holds the decoded settings response, where the status fields and a nested result of per-feature
 * string flags all have default values, so any key missing from the payload takes its default on
 * decoding.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

/**
 * Supplies the code and message required by ErrorDetails, and a body without result decodes to an
 * empty Result.
 */
@Serializable
data class SettingsResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    /**
     * Every flag, and even sosCnt, is a String; absent keys become "", except myDriveUseYn, so a
     * comparison with "Y" succeeds when that key is missing.
     */
    @Serializable
    data class Result(
        val allPushYn: String = "",
        val dpPushYn: String = "",
        val shockPushYn: String = "",
        val movePushYn: String = "",
        val weatherPushYn: String = "",
        val carWashPushYn: String = "",
        val sosUseYn: String = "",
        val cloudSafetyAlertYn: String = "",
        val myDriveUseYn: String = "Y",
        val carPartPushYn: String = "",
        val carPartInfoRegisterYn: String = "",
        val sosCnt: String = "",
        val bumpDrivePushYn: String = "",
        val uploadCompletePushYn: String = "",
        val sosPushYn: String = "",
        val firmwareUpdatePushYn: String = "",
        val paymentExpirationPushYn: String = "",
        val geofencePushYn: String = "",
        val widgetInfo: WidgetInfo = WidgetInfo(),
        val suspendPushYn: String = "",
        val replacementUseYn: String = "",
        val parkingWarningPushYn: String = "",
        val towWarningPushYn: String = "",
        val rewardPointPushYn: String = ""
    ) {

        /**
         * Without widget data, btns is an empty list and fade is "".
         */
        @Serializable
        data class WidgetInfo(
            val btns: List<String> = listOf(),
            val fade: String = ""
        )
    }

}
