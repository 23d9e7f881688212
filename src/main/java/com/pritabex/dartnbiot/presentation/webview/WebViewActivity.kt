package com.pritabex.dartnbiot.presentation.webview

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R

/**
 * 공통 WebView Activity
 * extras: "title" (page title), "webViewUrl" (start page), "toastMessage" (shown once on open).
 * Subclasses give their own client, title and start page.
 */
open class WebViewActivity : BaseActivity() {

    protected lateinit var webView: WebView
        private set

    private lateinit var container: ViewGroup

    /** The web view's parent: LoginWebViewActivity adds and removes script-opened popups there. */
    protected fun getContainer(): ViewGroup = container

    private val defaultWebViewClient = WebViewClient()

    open fun getWebViewClient(): WebViewClient = defaultWebViewClient

    open fun getPageTitle(): String = intent.getStringExtra("title") ?: ""

    open fun getStartUrl(): String = intent.getStringExtra("webViewUrl") ?: ""

    /**
     * Called once the WebView is found, before its client is set and the start page loads.
     */
    open fun configureWebView() {
        webView.webViewClient = getWebViewClient()
    }

    /**
     * Called after configureWebView, before the start page loads.
     */
    open fun onWebViewCreated() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        container = findViewById(R.id.web_view_container)
        webView = findViewById(R.id.web_view)
        findViewById<TextView>(R.id.title).text = getPageTitle()
        findViewById<View>(R.id.back_button).setOnClickListener { finish() }

        configureWebView()
        onWebViewCreated()

        intent.getStringExtra("toastMessage")?.let { showToast(it, Toast.LENGTH_SHORT) }
        webView.loadUrl(getStartUrl())
    }

    /**
     * A failed main page shows the network error; failed sub-resources are ignored.
     */
    protected fun handleLoadError(request: WebResourceRequest?) {
        if (request?.isForMainFrame == true) {
            showToast(getString(R.string.network_error), Toast.LENGTH_SHORT)
        }
    }

    protected fun showAlert(message: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
            .setCancelable(false)
            .show()
    }
}
