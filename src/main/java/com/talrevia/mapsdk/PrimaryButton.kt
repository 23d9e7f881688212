package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The filled primary button (primaryButton) under the name the screens call it by. */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit,
) {
    primaryButton(text = text, modifier = modifier, enabled = enabled, content = content, onClick = onClick)
}
