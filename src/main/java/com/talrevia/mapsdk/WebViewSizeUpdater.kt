/*
 * Applies the size held in the shared state to a CustomWebView as its layout params, whether it is
 * invoked as a callback or through applySize.
 */
package com.talrevia.mapsdk

import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.pritabex.dartnbiot.dialog.CustomWebView

class WebViewSizeUpdater(
    private val state: MutableState<IntSize>
) : (CustomWebView) -> Unit {
    override fun invoke(view: CustomWebView) {
        applySize(view)
    }

    fun applySize(view: CustomWebView) {
        // IntSize.Zero is skipped, so the view keeps its existing layout params until a non-zero
        // size is stored.
        if (WebViewSizeState.get(state) == IntSize.Zero) {
            return
        }
        view.layoutParams = ViewGroup.LayoutParams(
            WebViewSizeState.get(state).width,
            WebViewSizeState.get(state).height
        )
    }
}
