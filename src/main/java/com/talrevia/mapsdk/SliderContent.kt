/*
 * Draws a full-width Material 3 slider over 0 to maxValue, showing value as the thumb position and
 * passing user drags back as Floats. When readOnly is true, the slider is disabled and
 * ThumbIconContent draws no thumb icon.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun SliderContent(
    readOnly: Boolean,
    value: Long,
    maxValue: Long,
    onValueChange: (Float) -> Unit,
) {
    val isEnabled = !readOnly
    // Both ends become Float, so maxValue 60000 gives 0f..60000f; a maxValue of 0 collapses the
    // range to one point.
    val valueRange = 0f..maxValue.toFloat()
    // Tick colors are transparent, so no step marks show; disabled tracks use color14 on both
    // sides, so the filled portion is not highlighted when read-only.
    val sliderColors = SliderDefaults.colors(
        activeTrackColor = BlackBoxColors.color19,
        activeTickColor = Color.Transparent,
        inactiveTrackColor = BlackBoxColors.color14,
        inactiveTickColor = Color.Transparent,
        disabledActiveTrackColor = BlackBoxColors.color14,
        disabledActiveTickColor = Color.Transparent,
        disabledInactiveTrackColor = BlackBoxColors.color14,
        disabledInactiveTickColor = Color.Transparent,
    )
    Slider(
        value = value.toFloat(),
        onValueChange = onValueChange,
        enabled = isEnabled,
        modifier = Modifier.fillMaxWidth(),
        valueRange = valueRange,
        colors = sliderColors,
        thumb = { sliderState: SliderState ->
            ThumbIconContent(
                sliderState = sliderState,
                enabled = isEnabled,
            )
        },
    )
}
