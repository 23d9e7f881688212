/*
 * Describes title-bar buttons as either a plain icon with a click action or a toggle with normal
 * and selected icons and a selection callback, with shorter builders for Toggle in the companion.
 * A Toggle's default key is the elapsed-time clock at creation, so Toggles with the same fields
 * built at different moments compare unequal.
 */
package com.talrevia.mapsdk

import android.os.SystemClock
import androidx.annotation.DrawableRes

sealed class ButtonState {
data class Normal(
    @DrawableRes val imgRes: Int,
    val onClick: () -> Unit
) : ButtonState()

// 토글 버튼 상태
data class Toggle(
    @DrawableRes val imgResNormal: Int,
    @DrawableRes val imgResSelected: Int,
    val initialSelected: Boolean = false,
    val onSelectedChange: (Boolean) -> Unit,
    val deselectDuration: Long? = null,
    val key:Any? = SystemClock.elapsedRealtime()
) : ButtonState()

    // The name the point-detail screen builds its help toggle by
    companion object {
        /**
         * Builds a Toggle that starts unselected, with its key taken from the clock at call time.
         */
        fun b(nor: Int, sel: Int, onClick: (Boolean) -> Unit, autoCollapseDelay: Long? = null) =
            Toggle(imgResNormal = nor, imgResSelected = sel, onSelectedChange = onClick, deselectDuration = autoCollapseDelay)

        // The names MyDriveScreen builds its top bar toggles by (TitleBarAction.Toggle)
        fun Toggle(
            @DrawableRes normalIcon: Int,
            @DrawableRes selectedIcon: Int,
            onToggle: (Boolean) -> Unit,
            selected: Boolean = false,
            autoReleaseMillis: Long? = null,
            tag: Any? = SystemClock.elapsedRealtime(),
        ) = ButtonState.Toggle(
            imgResNormal = normalIcon, imgResSelected = selectedIcon, initialSelected = selected,
            onSelectedChange = onToggle, deselectDuration = autoReleaseMillis, key = tag
        )
    }
}
