/*
 * Defines a kotlinx.serialization request body made of one uuid, a list of button strings and a
 * set of string-valued notification and feature flags; most properties map to snake_case JSON keys
 * through their own @SerialName.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.AppConfigModifyRequest")
data class AppConfigModifyRequest( // request Model

    val uuid: String?,

    @SerialName("push_yn")
    val pushYn: String,

    @SerialName("dp_yn")
    val dpYn: String,

    @SerialName("shock_noti")
    val shockNoti: String,

    @SerialName("move_noti")
    val moveNoti: String,

    @SerialName("weather_noti")
    val weatherNoti: String,

    @SerialName("carwash_noti")
    val carWashNoti: String,

    @SerialName("sos_flag")
    val sosFlag: String,

    @SerialName("cloud_alert_flag")
    val cloudAlertFlag: String,

    @SerialName("mydrive_flag")
    val myDriveFlag: String,

    @SerialName("carpart_flag")
    val carPartFlag: String,

    @SerialName("bump_drive_push")
    val bumpDrivePush: String,

    @SerialName("upload_complete_noti")
    val uploadCompleteNoti: String,

    @SerialName("sos_regist_noti")
    val sosRegistNoti: String,

    @SerialName("firmware_update_push")
    val firmwareUpdatePush: String,

    @SerialName("payment_expiration_push")
    val paymentExpirationPush: String,

    @SerialName("geofence_push")
    val geofencePush: String,

    val btns: MutableList<String>,
    val fade: String,

    @SerialName("suspend_noti")
    val suspendNoti: String,

    val replacementButtonFlag: String,

    @SerialName("parking_warning_flag")
    val parkingWarningFlag: String,

    @SerialName("tow_warning_flag")
    val towWarningFlag: String,

    @SerialName("reward_point_flag")
    val rewardPointFlag: String
)
