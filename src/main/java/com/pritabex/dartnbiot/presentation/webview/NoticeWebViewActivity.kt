/*
 * Shows a notice page in a WebView and lets the page drive the app through a JavaScript bridge
 * that inspects one message string. "close" finishes the screen, and goNewWeb= opens the rest of
 * the message in an external viewer. goEvt= fetches member info from the repository, appends it to
 * the rest of the message as the MC query parameter and opens the result in a new WebViewActivity.
 * Any other message is matched against md0.b(), and the first match is returned as the
 * landingEvent result. The running goEvt coroutine is kept in job, so cancelling the member-info
 * wait also cancels it.
 */
package com.pritabex.dartnbiot.presentation.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import com.talrevia.mapsdk.HK0
import com.talrevia.mapsdk.AesCipher
import com.talrevia.mapsdk.Ts0
import com.talrevia.mapsdk.bt0
import com.talrevia.mapsdk.md0
import com.talrevia.mapsdk.s9
import com.pritabex.dartnbiot.R
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 공지사항 WebView Activity
 */
class NoticeWebViewActivity : WebViewActivity() {

    private var job: Job? = null
    /**
     * The repository is created on first use, so only a goEvt message builds it.
     */
    private val repositoryLazy = lazy { bt0() }
    private val repository get() = repositoryLazy.value

    private val webViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Every link click is loaded into this same WebView instead of leaving it.
            view?.loadUrl(request?.url?.toString() ?: "")
            return true
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Load failures are passed, with their request, to handleLoadError.
            handleLoadError(request)
        }
    }

    /**
     * JS Bridge 를 등록한다.
     */
    override fun onWebViewCreated() {
        super.onWebViewCreated()

        // The bridge is registered under the name from getInterfaceName. The notice page calls
        // connectedOnClickMessage on the JavaScript object of that name.
        val bridge = JSClickMessageInterface()
        val interfaceName: String = bridge.getInterfaceName()
        val tempName = interfaceName.takeIf { it == bridge.getInterfaceName() } ?: ""
        webView.addJavascriptInterface(bridge, tempName)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerWebViewBackCallback()
    }

    override fun getWebViewClient(): WebViewClient {
        return webViewClient
    }

    override fun onDestroy() {
        // Unregisters the bridge by the same literal name that getInterfaceName returns, before
        // the base class tears down.
        webView.removeJavascriptInterface("JSClickMessageInterface")
        HK0.a()
        super.onDestroy()
    }

    /**
     * Example: for the message "x goEvt=page", subUrl is "page" and the opened URL is "page?MC="
     * followed by the AesCipher.encrypt output with its line breaks removed, so the value stays on
     * one line.
     */
    private fun goEvent(msg: String): Job {
        return lifecycleScope.launch {
            // Suspends until member info arrives. If the request ends in s9.b, this coroutine is
            // cancelled and no screen opens.
            val memberInfo = requestMemberInfo()
            val regex = "goEvt="
            val subUrl = msg.substring(msg.indexOf(regex) + regex.length, msg.length)
            val urlMemberInfo = AesCipher.encrypt(memberInfo).replace("\n", "")
            val webViewUrl = "$subUrl?MC=$urlMemberInfo"
            val intent = Intent(this@NoticeWebViewActivity, WebViewActivity::class.java).apply {
                putExtra("type", "url")
                putExtra("title", "")
                putExtra("webViewUrl", webViewUrl)
            }
            startActivity(intent)
        }
    }

    private fun openNewWeb(strMsg: String) {
        val regex = "goNewWeb="
        // Everything after the first goNewWeb= is taken as the URL; for example, "goNewWeb=page"
        // gives "page", which is handed to ACTION_VIEW.
        val subUrl = strMsg.substring(strMsg.indexOf(regex) + regex.length, strMsg.length)
        val openIntent = try {
            Intent(Intent.ACTION_VIEW, Uri.parse(subUrl))
        } catch (_: Exception) {
            null
        }
        startActivity(openIntent)
    }

    private fun finishWithEvent(event: md0) {
        // The event is put on this activity's own launch intent, which is returned as RESULT_OK so
        // the caller reads it under landingEvent.
        intent.putExtra("landingEvent", event)
        setResult(RESULT_OK, intent)
        finish()
    }

    private suspend fun requestMemberInfo(): String {
        // HK0.d runs before the request, and HK0.a runs on both handled results. On s9.c the
        // continuation resumes with info.i().i(). On s9.b a network-error toast is shown and the
        // continuation is cancelled. Any other result leaves it waiting.
        HK0.d(this, null, "")
        return suspendCancellableCoroutine { cont ->
            lifecycleScope.launch {
                when (val result = repository.n()) {
                    is s9.c -> {
                        val info: Ts0 = result.e()
                        HK0.a()
                        cont.resume(info.i().i())
                    }
                    is s9.b -> {
                        HK0.a()
                        showToast(getString(R.string.network_error), 0)
                        cont.cancel()
                    }
                    else -> {}
                }
            }
            // Cancelling the wait, whether from the s9.b branch or from the caller's scope, also
            // cancels the stored goEvt job.
            cont.invokeOnCancellation { job?.cancel() }
        }
    }

    private inner class JSClickMessageInterface {
        fun getInterfaceName(): String = "JSClickMessageInterface"

        @JavascriptInterface
        fun connectedOnClickMessage(strMsg: String) {
            // Checks run in order: "close" matched ignoring case, then goNewWeb=, then goEvt=, so
            // a message containing both markers opens the new web page. A message matching none of
            // these is compared with each md0.b() entry's c() text, and the first entry contained
            // in it finishes the screen.
            when {
                strMsg.equals("close", true) -> finish()
                strMsg.contains("goNewWeb=") -> openNewWeb(strMsg)
                strMsg.contains("goEvt=") -> job = goEvent(strMsg)
                else -> md0.b()
                    .firstOrNull { strMsg.contains(it.c()) }?.let { finishWithEvent(it) }
            }
        }
    }

    private fun registerWebViewBackCallback() {
        onBackPressedDispatcher.addCallback(this, true) {
            // Back rewinds the WebView's history and finishes the screen once there is no history
            // left.
            webView.let {
                if (it.canGoBack()) it.goBack() else finish()
            }
        }
    }
}
