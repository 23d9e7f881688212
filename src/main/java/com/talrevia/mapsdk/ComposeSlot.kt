/*
 * A StateHolder that can also draw composable Content for an Int value.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable

interface ComposeSlot : StateHolder {
    @Composable fun Content(value: Int)
}
