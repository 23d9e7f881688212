/*
 * Sealed set of button states, each giving a string resource plus normal and pressed ARGB colors
 * stored as Long. Callers read the display colors, which switch to one fixed color when isEnabled
 * is false. Only ShowImageState can be disabled.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.toArgb
import com.pritabex.dartnbiot.R

sealed class ButtonStyle(
    @StringRes val textRes: Int,
    private val normalColor: Long = BlackBoxColors.color19.toArgb().toLong(),
    private val pressedColor: Long = BlackBoxColors.color18.toArgb().toLong(),
) {
    /**
     * The display getters read this on each access through the overridable property, so
     * ShowImageState's constructor value is what they see.
     */
    open val isEnabled: Boolean = true

    // A disabled button uses one fixed color instead of its own colors.
    val displayNormalColor: Long
        get() = if (isEnabled) normalColor else BlackBoxColors.color11.toArgb().toLong()

    val displayPressedColor: Long
        get() = if (isEnabled) pressedColor else BlackBoxColors.color11.toArgb().toLong()

    data object ShowLiveState :
        ButtonStyle(
            textRes = R.string.conre_show_live,
        ) {
        override fun toString(): String = "ShowLive"
    }

    /**
     * isParking changes only equality and toString, never text or colors.
     */
    data class ShowNotificationState(
        val isParking: Boolean,
    ) : ButtonStyle(
        textRes = R.string.conre_show_notification,
        normalColor = BlackBoxColors.color22.toArgb().toLong(),
        pressedColor = BlackBoxColors.color24.toArgb().toLong(),
    ) {
        override fun toString(): String = "ShowNotification(isParking=$isParking)"
    }

    data class ShowImageState(
        override val isEnabled: Boolean,
    ) : ButtonStyle(
        textRes = R.string.conre_show_image,
    ) {
        override fun toString(): String = "ShowImage(isEnabled=$isEnabled)"
    }
}
