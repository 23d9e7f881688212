/*
 * Draws a full-width grey note. When border is set, it adds a rounded outline with 12 dp of inner
 * padding. Text beyond maxLines ends in an ellipsis, and the default Int.MAX_VALUE places no limit
 * on the number of lines.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A small grey note under a field or option, optionally boxed in a thin rounded border.
 */
@Composable
fun TextFieldHint(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    border: Boolean = false,
) {
    // The caller's modifier comes first, so its padding lies outside the border. The border is
    // drawn before the padding, so the 12 dp gap sits inside the outline.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (border) Modifier
                    .border(1.dp, BlackBoxColors.color11, RoundedCornerShape(4.dp))
                    .padding(12.dp)
                else Modifier
            ),
        color = BlackBoxColors.color15,
        style = MaterialTheme.typography.body2_2,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}
