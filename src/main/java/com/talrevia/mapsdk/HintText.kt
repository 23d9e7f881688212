/*
 * Draws the hint inside a Box; the rounded background and the padding are added after the caller's
 * modifier, so the caller decides the size and placement of the whole box.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * A guide text on a light rounded box.
 */
@Composable
fun hintText(
    hint: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    contentAlignment: Alignment = Alignment.CenterStart,
    hintTextStyle: TextStyle = MaterialTheme.typography.caption,
) {
    // Background comes before padding, so the fill covers the padded area and the text sits
    // contentPadding (12 dp by default) inside the box edge.
    Box(
        modifier = modifier
            .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
            .padding(contentPadding),
        contentAlignment = contentAlignment
    ) {
        Text(text = hint, style = hintTextStyle, color = BlackBoxColors.color10)
    }
}
