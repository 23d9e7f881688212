package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The filled primary button (primaryButton) under the name and argument forms the screens call it
 * by (the blackbox list's register button, the image viewer's save button).
 */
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

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    content: (@Composable RowScope.() -> Unit)? = null,
    onClickListener: () -> Unit
) = primaryButton(text = text, modifier = modifier, content = content, onClick = onClickListener)
