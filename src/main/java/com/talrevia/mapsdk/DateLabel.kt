/*
 * Renders a date kept as text in a state, showing a grey hint while it is blank and otherwise the
 * stored value reformatted with dots.
 */
package com.talrevia.mapsdk

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R

/**
 * 날짜 텍스트 표시
 */
@Composable
internal fun DateLabel(
    dateText: androidx.compose.runtime.MutableState<String>
) {
    // Whitespace-only text also counts as blank and shows the hint.
    if (getDateText(dateText).isBlank()) {
        Text(
            text = stringResource(R.string.date_hint),
            color = BlackBoxColors.color12,
            style = MaterialTheme.typography.body2_2
        )
    } else {
        // The stored text is parsed as yyyyMMdd and printed as yyyy.MM.dd, so eight digits gain
        // two dots.
        Text(
            text = DateConverter.format(DateConverter.parse(getDateText(dateText), "yyyyMMdd"), "yyyy.MM.dd"),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.body2_2
        )
    }
}
