package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The filled primary button under the name and argument forms the screens call it by (the image
 * viewer's save button, the blackbox list's register button).
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    content: (@Composable RowScope.() -> Unit)? = null,
    onClickListener: () -> Unit
) = primaryButton(text = text, modifier = modifier, content = content, onClick = onClickListener)

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) = primaryButton(text = text, modifier = modifier, onClick = onClick)
