/*
 * Shows the displacement field by filling one format string, either with the current calendar year
 * as a grey placeholder or with the stored value in the normal color.
 */
package com.talrevia.mapsdk

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R
import java.util.Calendar

/**
 * 배기량 텍스트 표시
 */
@Composable
internal fun DisplacementLabel(
    displacementText: androidx.compose.runtime.MutableState<String>
) {
    // A blank value means nothing has been picked yet.
    if (getCarYear(displacementText).isBlank()) {
        // This is read on each recomposition, so the placeholder follows the device clock.
        val yearCurrent = Calendar.getInstance().get(Calendar.YEAR).toString()
        Text(
            text = stringResource(R.string.car_displacement, yearCurrent),
            color = BlackBoxColors.color12,
            style = MaterialTheme.typography.body2_2
        )
    } else {
        Text(
            text = stringResource(R.string.car_displacement, getCarYear(displacementText)),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.body2_2
        )
    }
}
