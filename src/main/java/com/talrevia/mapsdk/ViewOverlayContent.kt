/*
 * Lays an existing Android View over the whole available space, with map bottom buttons overlaid
 * at its bottom-end corner. The view comes through DetachViewFactory, which removes it from any
 * earlier parent so that AndroidView can attach it again.
 */
package com.talrevia.mapsdk

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

internal class ViewOverlayContent(
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit,
    private val view: View
) {
    @Composable
    fun Content() {
        Box(modifier = Modifier.fillMaxSize()) {
            // Both children fill or align within the Box; the buttons are declared after the view,
            // so they are drawn above it.
            AndroidView(
                factory = DetachViewFactory(view),
                modifier = Modifier.fillMaxSize()
            )
            // The first click callback becomes the share action and the second the location
            // action, so swapping the constructor arguments swaps the buttons.
            MapBottomButtons(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp),
                onClickShare = onFirstClick,
                onClickLocation = onSecondClick
            )
        }
    }
}
