/*
 * Builds a CustomWebView for a context with a transparent background, JavaScript enabled and text
 * zoom fixed at 100, then starts loading url.
 */
package com.talrevia.mapsdk

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.pritabex.dartnbiot.dialog.CustomWebView

class WebViewFactory(
    private val url: String
) : (Context) -> CustomWebView {
    override fun invoke(context: Context): CustomWebView = CustomWebView(context).apply {
        setBackgroundColor(Color.Transparent.toArgb())
        settings.javaScriptEnabled = true
        settings.textZoom = 100
        isClickable = false
        isFocusable = false
        // Every touch is turned into performClick and consumed by returning true, so the page
        // itself receives no touch events.
        setOnTouchListener { view, _ ->
            view.performClick()
            true
        }
        // Link navigations are loaded into this same view; returning true stops the default
        // handling, even when the request or view is null.
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                webView: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request?.url != null && webView != null) {
                    webView.loadUrl(request.url?.toString().orEmpty())
                }
                return true
            }
        }
        loadUrl(url)
    }
}
