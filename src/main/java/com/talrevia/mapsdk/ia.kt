package com.talrevia.mapsdk

import android.content.Context

class ia(private val context: Context) {

    /**
     * Reads each stored value, falling back to the given default when nothing is stored. All flags
     * default to "Y" except sosFlag, which defaults to "N".
     */
    fun a(uuid: String?): ja {
        return ja(
            uuid = uuid,
            pushYn = VZ0.i(context, VZ0.l, "Y")!!,
            dpYn = VZ0.i(context, VZ0.m, "Y")!!,
            // These notifications are not read from preferences and are always sent as enabled.
            shockNoti = "Y",
            moveNoti = "Y",
            weatherNoti = "Y",
            carwashNoti = "Y",
            sosFlag = VZ0.i(context, VZ0.A, "N")!!,

            cloudAlertFlag = VZ0.i(context, VZ0.B, "Y")!!,
            myDriveFlag = VZ0.i(context, VZ0.C, "Y")!!,
            carFlag = VZ0.i(context, VZ0.v, "Y")!!,
            bigShockNoti = "Y",

            uploadCompleteNoti = VZ0.i(context, VZ0.r, "Y")!!,
            sosRegistNoti = VZ0.i(context, VZ0.q, "Y")!!,
            firmwareUpdateNoti = VZ0.i(context, VZ0.s, "Y")!!,
            paymentExpirationPush = VZ0.i(context, VZ0.u, "Y")!!,
            geofencePush = VZ0.i(context, VZ0.t, "Y")!!,
            buttons = listOf(
                VZ0.i(context, VZ0.f0, "LIVE"),
                VZ0.i(context, VZ0.g0, "ONOFF"),
                VZ0.i(context, VZ0.h0, "RECORD")
            ),
            fade = VZ0.i(context, VZ0.i0, "30")!!,
            suspendNotiKey = VZ0.i(context, VZ0.n, "Y")!!,
            chauffeurFlag = VZ0.i(context, VZ0.D, "Y")!!,
            parkingWarningNotiKey = VZ0.i(context, VZ0.o, "Y")!!,
            towWarningNotiKey = VZ0.i(context, VZ0.p, "Y")!!,
            rewardPointNotiFlag = VZ0.i(context, VZ0.m0, "Y")!!
        )
    }

    /**
     * Each Boolean is stored through b(). carFlag in a reads key v, which is filled here from
     * isEnabledCarPartPush rather than isRegisteredCarInfo (key w).
     */
    fun b(info: SettingsInfo) {
        VZ0.run {
            o(context, l, info.isEnabledAllPush.b())
            o(context, m, info.isEnabledDpPush.b())

            o(context, n, info.isEnabledSuspendPush.b())
            o(context, o, info.isEnabledParkingWarningPush.b())
            o(context, p, info.isEnabledTowWarningPush.b())

            // These three are stored, but a still sends them as "Y".
            o(context, x, info.isEnabledMovePush.b())
            o(context, y, info.isEnabledWeatherPush.b())
            o(context, z, info.isEnabledCarWashPush.b())
            o(context, A, info.isUseSosAlert.b())
            o(context, B, info.isUseCloudSafetyAlert.b())
            o(context, C, info.isUseMyDrive.b())

            o(context, F, info.sosCount.toString())

            o(context, w, info.isRegisteredCarInfo.b())
            o(context, D, info.isUseChauffeur.b())
            o(context, q, info.isEnabledSosPush.b())
            o(context, r, info.isEnabledUploadCompletePush.b())
            o(context, s, info.isEnabledFirmwareUpdatePush.b())

            o(context, t, info.isEnabledGeofencePush.b())
            o(context, u, info.isEnabledExpirationPush.b())

            // Stored as text, for example 30 becomes "30", the same form as the default read back
            // in a.
            o(context, i0, info.widgetInfo.fade.toString())
            // An empty list writes nothing. A shorter list writes only the slots it has, so the
            // other slots keep their stored values. Entries past the third are ignored.
            info.widgetInfo.buttons.takeIf { it.isNotEmpty() }?.let { btnList ->
                btnList.getOrNull(0)?.let { o(context, f0, it) }
                btnList.getOrNull(1)?.let { o(context, g0, it) }
                btnList.getOrNull(2)?.let { o(context, h0, it) }
            }
            o(context, v, info.isEnabledCarPartPush.b())
            info.isEnabledRewardPointPush?.let { rewardPoint ->
                rewardPoint.b()?.let { o(context, m0, it) }
            }
        }
    }
}
