package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

/**
 * The measured size of a web view, held in a compose state: [WebViewSizeSetter] stores it and
 * [WebViewSizeUpdater] reads it back to size the view.
 */
object WebViewSizeState {
    fun get(state: MutableState<IntSize>): IntSize = state.value

    fun set(state: MutableState<IntSize>, size: IntSize) {
        state.value = size
    }
}
