/*
 * Models a settings response decoded with kotlinx.serialization: a code and message, which
 * override ErrorDetails members, wrap a Result of per-feature flags held as strings plus a widget
 * button list. Every property has a default, so a payload missing any key still decodes, and an
 * empty object yields the all-default instance.
 */
package com.talrevia.mapsdk

/**
 * The class-level SerialName sets the serial descriptor's name, not a JSON key. Because result
 * defaults to Result(), a body without a result object decodes to default flags rather than
 * failing.
 */
@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("com.example.app.network.model.response.ConfigsResponse")
data class ConfigsResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    /**
     * Each property SerialName maps a wire key to the Kotlin name, so JSON key mydrive_flag fills
     * myDriveUseYn, while sosCnt has none and is read from key sosCnt. Values stay raw strings
     * with no parsing here. An absent key gives an empty string, except myDriveUseYn, which
     * defaults to Y, and widgetButtons, which defaults to an empty list.
     */
    @kotlinx.serialization.Serializable
    @kotlinx.serialization.SerialName("com.example.app.network.model.response.ConfigsResponse.Result")
    data class Result(
        @kotlinx.serialization.SerialName("push_yn") val allPushYn: String = "",
        @kotlinx.serialization.SerialName("dp_yn") val dpPushYn: String = "",
        @kotlinx.serialization.SerialName("shock_noti") val shockPushYn: String = "",
        @kotlinx.serialization.SerialName("move_noti") val movePushYn: String = "",
        @kotlinx.serialization.SerialName("weather_noti") val weatherPushYn: String = "",
        @kotlinx.serialization.SerialName("carwash_noti") val carWashPushYn: String = "",
        @kotlinx.serialization.SerialName("sos_flag") val sosUseYn: String = "",
        @kotlinx.serialization.SerialName("cloud_alert_flag") val cloudSafetyAlertYn: String = "",
        @kotlinx.serialization.SerialName("mydrive_flag") val myDriveUseYn: String = "Y",
        @kotlinx.serialization.SerialName("carpart_flag") val carPartPushYn: String = "",
        @kotlinx.serialization.SerialName("car_flag") val carPartInfoRegisterYn: String = "",
        val sosCnt: String = "",
        @kotlinx.serialization.SerialName("bump_drive_push") val bumpDrivePushYn: String = "",
        @kotlinx.serialization.SerialName("upload_complete_noti") val uploadCompletePushYn: String = "",
        @kotlinx.serialization.SerialName("sos_regist_noti") val sosPushYn: String = "",
        @kotlinx.serialization.SerialName("firmware_update_push") val firmwareUpdatePushYn: String = "",
        @kotlinx.serialization.SerialName("payment_expiration_push") val paymentExpirationPushYn: String = "",
        @kotlinx.serialization.SerialName("geofence_push") val geofencePushYn: String = "",
        @kotlinx.serialization.SerialName("btns") val widgetButtons: List<String> = emptyList(),
        @kotlinx.serialization.SerialName("fade") val widgetFade: String = "",
        @kotlinx.serialization.SerialName("suspend_noti") val suspendPushYn: String = "",
        @kotlinx.serialization.SerialName("replacementButtonFlag") val replacementUseYn: String = "",
        @kotlinx.serialization.SerialName("parking_warning_flag") val parkingWarningPushYn: String = "",
        @kotlinx.serialization.SerialName("tow_warning_flag") val towWarningPushYn: String = "",
    )
}
