/*
 * Draws the progress pin icon as the slider thumb only when enabled; otherwise it draws nothing.
 */
package com.talrevia.mapsdk

import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import com.pritabex.dartnbiot.R

@Composable
internal fun ThumbIconContent(sliderState: SliderState, enabled: Boolean) {
    if (enabled) EventIconImage(icon = R.drawable.conre_ic_progress_pin)
}
