/*
 * A callback that stores each reported size into the shared IntSize state through
 * WebViewSizeState.set.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

class WebViewSizeSetter(
    private val state: MutableState<IntSize>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        WebViewSizeState.set(state, size)
    }
}
