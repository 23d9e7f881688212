package com.pritabex.dartnbiot.presentation.certification

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talrevia.mapsdk.AesCipher2
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import java.net.URISyntaxException
import java.util.StringTokenizer

class CertificationWebViewActivity : WebViewActivity() {

    companion object {
        private const val CHECKPLUS_URL = "https://cert.example:8882/checkplus/main"

        /**
         * These prefixes are matched against the start of each navigated URL; MARKET_PREFIX is
         * also used to build store links from a package name.
         */
        private const val INTENT_SCHEME = "intent://"
        private const val PLAY_STORE_PREFIX = "https://play.google.com/store/apps/details?id="
        private const val MARKET_PREFIX = "market://details?id="
    }

    private inner class JsClickMessageInterface {
        /**
         * configureWebView registers this object under this name on the page.
         */
        fun getInterfaceName(): String = "JSClickMessageInterface"

        @JavascriptInterface
        fun connectedOnClickMessage(strMsg: String) {
            // Any message that is neither exactly close nor starts with the checked prefix is
            // ignored.
            when {
                strMsg == "close" -> finish()
                strMsg.startsWith("NICE") -> handleNiceMessage(strMsg)
            }
        }

        // Expects at least three '|'-separated fields; field 2 is decrypted and returned when field 1 is "0".
        private fun handleNiceMessage(strMsg: String) {
            val tokens = ArrayList<String>()
            val tokenizer = StringTokenizer(strMsg, "|")
            while (tokenizer.hasMoreTokens()) {
                // Each field is trimmed of spaces and control characters, and StringTokenizer
                // skips empty fields, so "A||0|x" yields the three tokens A, 0 and x.
                tokens.add(tokenizer.nextToken().trim { it <= ' ' })
            }

            if (tokens.isEmpty() || tokens.size < 3) return
            // Any status field other than "0" leaves the activity open with no result set.
            if (tokens[1] != "0") return

            val decrypted = AesCipher2.decrypt("REPLACE_WITH_KEY", tokens[2])
            // This reuses the intent that started the activity as the result data, so its original
            // extras go back to the caller along with ctn.
            intent.putExtra("ctn", decrypted)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Kept in a field so getWebViewClient returns the same instance on every call.
     */
    private val certificationWebViewClient = object : WebViewClient() {
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // This callback also fires for failed subresources, not only the main page, so
            // handleLoadError receives whichever request failed.
            handleLoadError(request)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A missing request or URL lets the web view load normally.
            val url = request?.url?.toString() ?: return false

            // Returning true cancels the in-page load after the URL is passed to another app;
            // ordinary pages fall to false and load in the web view.
            return when {
                url.isIntentUrl() -> {
                    handleIntentUrl(url)
                    true
                }
                url.isPlayStoreUrl() || url.isMarketIntentUrl() -> {
                    openPlayStoreFromUrl(url)
                    true
                }
                else -> false
            }
        }

        private fun String.isIntentUrl() = startsWith(INTENT_SCHEME)
        private fun String.isMarketIntentUrl() = startsWith(MARKET_PREFIX)
        private fun String.isPlayStoreUrl() = startsWith(PLAY_STORE_PREFIX)

        // Falls back to the store page of the target package when no activity handles the intent.
        private fun handleIntentUrl(url: String) {
            var intent: Intent? = null
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the component and selector and adding BROWSABLE limits the launch
                    // to activities that accept browsable intents, not a class named by the page.
                    component = null
                    selector = null
                }
                startActivity(intent)
            } catch (ex: URISyntaxException) {
                // Malformed intent URLs are ignored.
            } catch (ex: ActivityNotFoundException) {
                // If the URL names no package, nothing further happens.
                intent?.`package`?.let { openMarket(it) }
            }
        }

        private fun openMarket(packageName: String) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PREFIX + packageName)))
            } catch (ex: ActivityNotFoundException) {
                // No store app is available.
            }
        }

        private fun openPlayStoreFromUrl(url: String) {
            val packageName = Uri.parse(url).getQueryParameter("id")
            if (!packageName.isNullOrBlank()) {
                openMarket(packageName)
            }
        }
    }

    override fun getWebViewClient(): WebViewClient = certificationWebViewClient

    override fun getPageTitle(): String = getString(R.string.certification)
    override fun getStartUrl(): String = CHECKPLUS_URL

    @SuppressLint("SetJavaScriptEnabled")
    override fun configureWebView() {
        super.configureWebView()
        webView.apply {
            with(settings) {
                // The page and its bridge calls need JavaScript, and LOAD_NO_CACHE makes each load
                // fetch fresh content.
                javaScriptEnabled = true
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                setLoadsImagesAutomatically(true)
                setBuiltInZoomControls(true)
                setSupportZoom(true)
                setSupportMultipleWindows(true)
                setLoadWithOverviewMode(true)
                useWideViewPort = true
            }
            // An added interface is visible only to pages loaded after this call.
            JsClickMessageInterface().let {
                addJavascriptInterface(it, it.getInterfaceName())
            }
        }
    }
}
