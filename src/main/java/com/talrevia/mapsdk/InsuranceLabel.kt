/*
 * Shows the insurance company field, with a fixed resource string in grey while the state is blank
 * and the stored text otherwise.
 */
package com.talrevia.mapsdk

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R

/**
 * 보험사 텍스트 표시
 */
@Composable
 internal fun InsuranceLabel(
    insuranceText: androidx.compose.runtime.MutableState<String>
) {
    // The placeholder is only displayed; it is never written into the state, so a blank value
    // stays blank.
    if (getRegistrationText(insuranceText).isBlank()) {
        Text(
            text = stringResource(R.string.insurance_samsung),
            color = BlackBoxColors.color12,
            style = MaterialTheme.typography.body2_2
        )
    } else {
        Text(
            text = getRegistrationText(insuranceText),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.body2_2
        )
    }
}
