package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_my_drive_detail.xml, written by hand in the form view binding
 * generates: the screen and overlay ComposeViews (the map is looked up through its fragment).
 */
class ActivityMyDriveDetailBinding private constructor(
    val root: FrameLayout,
    val composeScreen: ComposeView,
    val composeOverlay: ComposeView,
) {
    fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMyDriveDetailBinding {
            val root = inflater.inflate(R.layout.activity_my_drive_detail, null, false) as FrameLayout
            return ActivityMyDriveDetailBinding(
                root,
                root.findViewById(R.id.compose_screen),
                root.findViewById(R.id.compose_overlay),
            )
        }

        // The name MyDriveDetailActivity inflates it by
        fun c(inflater: LayoutInflater) = inflate(inflater)
    }

    // The names MyDriveDetailActivity reads these views by
    val b: ComposeView get() = composeOverlay
    val c: ComposeView get() = composeScreen
}
