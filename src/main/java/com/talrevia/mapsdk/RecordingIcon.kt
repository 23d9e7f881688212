/*
 * Draws the manual-recording icon through EventIconImage, picking the drawable and tint from the
 * enabled flag and RemoteInfo.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import com.pritabex.dartnbiot.R

internal class RecordingIcon(
    private val enabled: Boolean,
    private val info: RemoteInfo,
) {

    @Composable
    operator fun invoke(columnScope: RowScope) {
        // The recording drawable needs both enabled and isOnManualRecord, and when enabled is
        // false the unrecording drawable gets a color12 tint.
        EventIconImage(
            icon = if (enabled && info.isOnManualRecord) R.drawable.conre_ic_recording else R.drawable.conre_ic_unrecording,
            colorFilter = if (!enabled) ColorFilter.tint(BlackBoxColors.color12) else null
        )
    }
}
