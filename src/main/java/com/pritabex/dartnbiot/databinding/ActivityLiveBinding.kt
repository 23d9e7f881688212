package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_live.xml, written by hand in the form view binding generates: the
 * screen and overlay ComposeViews over the map (the map is looked up through its fragment).
 */
class ActivityLiveBinding private constructor(
    val root: FrameLayout,
    val composeScreen: ComposeView,
    val composeOverlay: ComposeView,
) {
    fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityLiveBinding {
            val root = inflater.inflate(R.layout.activity_live, null, false) as FrameLayout
            return ActivityLiveBinding(
                root,
                root.findViewById(R.id.compose_screen),
                root.findViewById(R.id.compose_overlay),
            )
        }
    }
}
