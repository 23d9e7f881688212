package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A selectable text chip ([chipButton]) under the name MyDriveScreen's calendar calls it by. */
@Composable
fun ToggleTextButton(text: String, modifier: Modifier = Modifier, selected: Boolean, onClick: () -> Unit) =
    chipButton(text = text, modifier = modifier, selected = selected, onClick = onClick)
