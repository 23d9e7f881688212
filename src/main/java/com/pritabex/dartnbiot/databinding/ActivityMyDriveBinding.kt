package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_my_drive.xml, written by hand in the form view binding generates:
 * the screen and overlay ComposeViews and the monthly report web view (the map is looked up
 * through its fragment).
 */
class ActivityMyDriveBinding private constructor(
    val root: FrameLayout,
    val composeScreen: ComposeView,
    val composeOverlay: ComposeView,
    val webViewMonthlyReport: WebView,
) {
    fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMyDriveBinding {
            val root = inflater.inflate(R.layout.activity_my_drive, null, false) as FrameLayout
            return ActivityMyDriveBinding(
                root,
                root.findViewById(R.id.compose_screen),
                root.findViewById(R.id.compose_overlay),
                root.findViewById(R.id.web_view_monthly_report),
            )
        }

        // The name MyDriveActivity inflates it by
        fun c(inflater: LayoutInflater) = inflate(inflater)
    }

    // The names MyDriveActivity reads these views by
    val b: ComposeView get() = composeOverlay
    val c: ComposeView get() = composeScreen
    val h: WebView get() = webViewMonthlyReport
}
