package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_main.xml, written by hand in the form view binding generates: the
 * bottom bar and the main content ComposeViews (the nav host is looked up through its fragment).
 */
class ActivityMainBinding private constructor(
    val root: FrameLayout,
    val composeBottomNav: ComposeView,
    val composeMainContent: ComposeView,
) {
    fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, null, false) as FrameLayout
            return ActivityMainBinding(
                root,
                root.findViewById(R.id.compose_bottom_nav),
                root.findViewById(R.id.compose_main_content),
            )
        }
    }
}
