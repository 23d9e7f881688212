/*
 * Maps each car status to the string and drawable resource IDs a screen shows for it: a short
 * label, a longer description, a coloured badge and an icon. Each getter works out its ID with a
 * when on the constant, so nothing is stored or shared between them.
 */
package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R

enum class CarStatus {
    SAFE,
    DRIVING,
    SHOCK,
    DRIVING_SHOCK,
    SOS,
    HOT,
    UNCONNECTED,
    MOVE_DETECTION,
    ULTRA_LOW_POWER,
    UPDATING_MODULE,
    POWER_OFF_TIMER,
    POWER_OFF,
    NOTHING,
    EXPIRED,
    /**
     * The semicolon ends the constant list; Kotlin requires it because properties follow.
     */
    ;

    @get:StringRes
    val descriptionRes: Int
        get() = when (this) {
            SAFE -> R.string.conre_home_car_status_safety_desc
            DRIVING -> R.string.conre_home_car_status_driving_desc
            SHOCK -> R.string.conre_home_car_status_shock_desc
            DRIVING_SHOCK -> R.string.conre_home_car_status_shock_big_desc
            SOS -> R.string.conre_home_car_status_sos_desc
            HOT, POWER_OFF -> R.string.conre_home_car_status_blackbox_off_desc
            UNCONNECTED -> R.string.conre_home_car_status_unconnected_desc
            POWER_OFF_TIMER -> R.string.conre_home_car_status_timeout_desc
            NOTHING -> R.string.conre_home_car_status_unknown_desc
            EXPIRED -> R.string.conre_home_car_status_expired_desc
            MOVE_DETECTION -> R.string.conre_home_car_status_move_desc
            ULTRA_LOW_POWER -> R.string.conre_home_car_status_low_power_desc
            UPDATING_MODULE -> R.string.conre_home_car_status_update_desc
        }

    @get:DrawableRes
    val badgeRes: Int
        get() = when (this) {
            SAFE, DRIVING -> R.drawable.conre_ic_car_status_blue
            SHOCK, DRIVING_SHOCK, SOS, HOT, UNCONNECTED, POWER_OFF_TIMER, POWER_OFF, NOTHING,EXPIRED -> R.drawable.conre_ic_car_status_red
            MOVE_DETECTION -> R.drawable.conre_ic_car_status_yellow
            ULTRA_LOW_POWER, UPDATING_MODULE -> R.drawable.conre_ic_car_status_green
        }

    @get:DrawableRes
    val iconRes: Int
        get() = when (this) {
            SAFE -> R.drawable.conre_ic_car_parking
            SHOCK, DRIVING_SHOCK -> R.drawable.conre_ic_car_shock
            SOS -> R.drawable.conre_ic_car_sos
            HOT, POWER_OFF_TIMER, POWER_OFF -> R.drawable.conre_ic_car_power_off
            UNCONNECTED, NOTHING -> R.drawable.conre_ic_car_unknown
            EXPIRED -> R.drawable.conre_ic_car_expired
            MOVE_DETECTION -> R.drawable.conre_ic_car_move
            else -> R.drawable.conre_ic_car_default
        }

    @get:StringRes
    val labelRes: Int
        get() = when (this) {
            SAFE -> R.string.conre_home_car_status_safety
            DRIVING -> R.string.conre_home_car_status_driving
            SHOCK, DRIVING_SHOCK, SOS -> R.string.conre_home_car_status_shock
            HOT -> R.string.conre_home_car_status_blackbox_off_hot
            UNCONNECTED, NOTHING -> R.string.conre_home_car_status_unconnected
            POWER_OFF_TIMER, POWER_OFF -> R.string.conre_home_car_status_blackbox_off
            EXPIRED -> R.string.conre_home_car_status_expired
            MOVE_DETECTION -> R.string.conre_home_car_status_move
            ULTRA_LOW_POWER -> R.string.conre_home_car_status_low_power
            UPDATING_MODULE -> R.string.conre_home_car_status_update
        }
}
