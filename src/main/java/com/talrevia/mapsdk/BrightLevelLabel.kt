/*
 * Shows a caption with the level inserted into a bright-level string resource, coloured color15
 * when bright is true and color12 otherwise.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R

internal class BrightLevelLabel(
    private val level: String,
    private val bright: Boolean,
) {

    /**
     * The RowScope argument is only taken in and is never read by the body.
     */
    @Composable
    operator fun invoke(columnScope: RowScope) {
        Text(
            text = stringResource(
                R.string.conre_my_blackbox_bright_level,
                level
            ),
            style = MaterialTheme.typography.caption,
            color = if (bright) BlackBoxColors.color15 else BlackBoxColors.color12
        )
    }
}
