/*
 * Draws a toggle icon whose drawable is chosen from two flags, selected and
 * RemoteInfo.isEnabledVoiceRecord.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.pritabex.dartnbiot.R

internal class ToggleBrightIcon(
    private val selected: Boolean,
    private val info: RemoteInfo,
) {

    @Composable
    operator fun invoke(columnScope: RowScope) {
        // Each of the four flag combinations maps to one drawable; for example, selected false
        // with voice record on gives conre_btn_toggle_dis_sel.
        EventIconImage(
            icon = if (selected) {
                if (info.isEnabledVoiceRecord) R.drawable.conre_btn_toggle_sel else R.drawable.conre_btn_toggle_nor
            } else {
                if (info.isEnabledVoiceRecord) R.drawable.conre_btn_toggle_dis_sel else R.drawable.conre_btn_toggle_dis
            }
        )
    }
}
