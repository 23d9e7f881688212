package com.talrevia.mapsdk

import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R

/**
 * Each state picks its own label; colors use the default pair unless a state passes its own.
 */
sealed class ButtonStyle(
    @StringRes val textRes: Int,
    private val normalColor: Long = BlackBoxColors.defaultNormalColor(),
    private val pressedColor: Long = BlackBoxColors.defaultPressedColor(),
) {
    /**
     * This is open so a state can override it with a constructor property; the getters below read
     * it on each call.
     */
    open val isEnabled: Boolean = true

    // A disabled button uses one fixed color instead of its own colors.
    val displayNormalColor: Long
        get() = if (isEnabled) normalColor else BlackBoxColors.disabledColor()

    /**
     * This follows the same rule as the normal color, so both colors turn disabled together.
     */
    val displayPressedColor: Long
        get() = if (isEnabled) pressedColor else BlackBoxColors.disabledColor()

    data object ShowLiveState :
        ButtonStyle(
            textRes = R.string.conre_show_live,
        ) {
        override fun toString(): String = "ShowLive"
    }

    data class ShowNotificationState(
        val isParking: Boolean,
    ) : ButtonStyle(
        textRes = R.string.conre_show_notification,
        normalColor = BlackBoxColors.notificationNormalColor(),
        pressedColor = BlackBoxColors.notificationPressedColor(),
    ) {
        override fun toString(): String = "ShowNotification(isParking=$isParking)"
    }

    /**
     * This is the only state whose enabled flag can change; the others stay enabled.
     */
    data class ShowImageState(
        override val isEnabled: Boolean,
    ) : ButtonStyle(
        textRes = R.string.conre_show_image,
    ) {
        override fun toString(): String = "ShowImage(isEnabled=$isEnabled)"
    }
}
