/*
 * Thin row-scoped wrapper that passes color, alpha and text to SwipeUnit, with onClick wired to
 * its onDismiss.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.SwipeText(
    color: Color = Color.White,
    alpha : Float =1f,
    onClick: () -> Unit,
    text: @Composable () -> Unit
) {
    SwipeUnit(color = color, alpha = alpha, onDismiss = onClick, content = { text() })
}
