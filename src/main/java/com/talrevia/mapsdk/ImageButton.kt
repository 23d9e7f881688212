package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

/** An icon button ([drawableImageButton]) under the name MyDriveScreen calls it by. */
@Composable
fun ImageButton(@DrawableRes id: Int, onClick: () -> Unit) = drawableImageButton(id, onClick = onClick)
