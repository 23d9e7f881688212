/*
 * Draws a toggle icon chosen from disabled, selected and RemoteInfo.isEnabledAdas, where disabled
 * overrides the other two flags.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.pritabex.dartnbiot.R

internal class ToggleStateIcon(
    private val disabled: Boolean,
    private val selected: Boolean,
    private val info: RemoteInfo,
) {

    @Composable
    operator fun invoke(columnScope: RowScope) {
        EventIconImage(
            icon = if (!disabled) {
                // When not disabled, selected picks the sel or nor drawable and unselected picks
                // dis_sel or dis, according to isEnabledAdas.
                if (selected) {
                    if (info.isEnabledAdas) R.drawable.conre_btn_toggle_sel else R.drawable.conre_btn_toggle_nor
                } else {
                    if (info.isEnabledAdas) R.drawable.conre_btn_toggle_dis_sel else R.drawable.conre_btn_toggle_dis
                }
            } else {
                // Here selected and isEnabledAdas are ignored, giving the same drawable as the
                // unselected case with ADAS off.
                R.drawable.conre_btn_toggle_dis
            }
        )
    }
}
