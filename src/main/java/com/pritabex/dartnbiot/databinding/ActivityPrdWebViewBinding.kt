package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_prd_web_view.xml, written by hand in the form view binding
 * generates: the page's web view.
 */
class ActivityPrdWebViewBinding private constructor(
    val root: LinearLayout,
    val webView: WebView,
) {
    fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPrdWebViewBinding {
            val root = inflater.inflate(R.layout.activity_prd_web_view, null, false) as LinearLayout
            return ActivityPrdWebViewBinding(root, root.findViewById(R.id.web_view))
        }

        // The name the product page screen (PrdWebViewActivity) inflates the binding by.
        fun c(inflater: LayoutInflater) = inflate(inflater)
    }

    // The name the product page screen (PrdWebViewActivity) uses for the web view.
    val d get() = webView
}
