/*
 * Hosts the login page in a WebView that can open child windows. Each window the page opens
 * becomes a popup WebView, stacked in the same container and tracked in popups. The back key
 * rewinds or closes the newest popup before it acts on the main WebView. Link clicks go through
 * the client: intent: links start an external app or fall back to a browser URL, and every other
 * URL is loaded again in the WebView that asked. configureWebView runs on both the main WebView
 * (from onWebViewCreated) and each popup, so they all share the same clients and window settings.
 */
package com.pritabex.dartnbiot.presentation.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import java.net.URISyntaxException

/**
 * 로그인 전용 WebView Activity
 * 로그인 WebView 전용 로직 분리
 */
class LoginWebViewActivity : WebViewActivity() {

    private val webViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A request without a URL is swallowed, because returning true cancels the load.
            val webUri = request?.url ?: return true
            // intent 스킴은 처리할 수 있는 앱으로 열고, 없으면 fallback URL 을 로드한다
            if (webUri.scheme == "intent") {
                try {
                    // URI_INTENT_SCHEME parses the intent: URI into an Intent with its extras.
                    // Clearing component and selector and adding BROWSABLE limits it to activities
                    // that accept browser links, not an explicit target named by the page.
                    val intent = Intent.parseUri(webUri.toString(),Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null

                    // When an app matches, it is launched and this login screen finishes.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                        finish()
                        return true
                    }
                    // With no matching app, the browser_fallback_url extra is loaded instead. If
                    // that extra is absent or parsing throws, the request is still consumed and
                    // nothing loads.
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null) {
                        view?.loadUrl(fallbackUrl)
                        return true
                    }
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
                return true
            }
            // Every other URL is loaded by hand into the same WebView and true is returned, so
            // navigation stays inside it.
            view?.loadUrl(webUri.toString())
            return true
        }
    }

    /**
     * Open popup WebViews in creation order. The last entry is the topmost one, which the back
     * callback acts on.
     */
    private val popups = mutableListOf<WebView>()

    private val chromeClient = object : WebChromeClient() {
        // 팝업창 만들기
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // The new window takes the opener's layout params and the same configuration, so it
            // can open further popups itself.
            val popup = WebView(this@LoginWebViewActivity)
            popup.layoutParams = view.layoutParams
            configureWebView(popup)
            getContainer().addView(popup)
            popups.add(popup)
            // Handing the popup back through the WebViewTransport and sending resultMsg connects
            // it to the opener's window.open request.
            val transport = resultMsg.obj as? WebView.WebViewTransport
            transport?.webView = popup
            resultMsg.sendToTarget()
            return true
        }

        // 팝업창 닫기
        override fun onCloseWindow(window: WebView) {
            // The back callback also calls this, so removing the view from the container and the
            // list and then destroying it is how every popup is torn down here.
            super.onCloseWindow(window)
            getContainer().removeView(window)
            popups.remove(window)
            window.destroy()
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // WebView 에서 호출하는 Javascript 의 window.alert 함수 등을 가로 채서 Dialog 로 보여 줌
            showAlert(message) { result.confirm() }
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
        }
        webView.webViewClient = getWebViewClient()
        webView.webChromeClient = chromeClient
    }

    private fun registerWebViewBackCallback() {
        onBackPressedDispatcher.addCallback(this, true) {
            // Back first acts on the newest popup: it goes back in that popup's history, or closes
            // the popup once it has none. Only when no popups remain does the main WebView go back
            // or the activity finish.
            val popup = popups.lastOrNull()
            if (popup != null) {
                if (popup.canGoBack()) popup.goBack() else chromeClient.onCloseWindow(popup)
                return@addCallback
            }
            webView.let {
                if (it.canGoBack()) it.goBack() else finish()
            }
        }
    }

    override fun getWebViewClient(): WebViewClient {
        return webViewClient
    }

    override fun onWebViewCreated() {
        super.onWebViewCreated()
        configureWebView(webView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerWebViewBackCallback()
    }
}
