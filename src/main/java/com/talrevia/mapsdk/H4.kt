package com.talrevia.mapsdk

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_parking_position.xml, written by hand in the form view binding
 * generates: the map container, [c] the screen's ComposeView and [b] the overlay above it.
 */
class H4 private constructor(
    val root: FrameLayout,
    val b: ComposeView,
    val c: ComposeView,
) {
    companion object {
        fun c(inflater: LayoutInflater): H4 {
            val root = inflater.inflate(R.layout.activity_parking_position, null, false) as FrameLayout
            return H4(root, root.findViewById(R.id.compose_overlay), root.findViewById(R.id.compose_screen))
        }
    }
}
