/*
 * Shows a product page in a WebView from server HTML and posts product registration data when the
 * page asks for it. onCreate clears WebView state, reads the member key, phone number and charge
 * name from the launching intent, sends the product-info request and exposes a JavaScript bridge.
 * When page script calls the bridge with "register", ProductRegActivity is launched. Its OK result
 * fills productCode and qrCode and triggers the registration request. Both requests are answered
 * off the main thread, and their HTML is posted back to the WebView and loaded with the request
 * URL as its base.
 */
package com.pritabex.dartnbiot

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import com.talrevia.mapsdk.AS0
import com.talrevia.mapsdk.FT0
import com.talrevia.mapsdk.Os0
import com.talrevia.mapsdk.P4
import com.talrevia.mapsdk.Xj
import com.talrevia.mapsdk.gS0
import com.talrevia.mapsdk.mk
import com.talrevia.mapsdk.rB0
import java.io.IOException
import java.util.StringTokenizer
import org.json.JSONException
import org.json.JSONObject

class PrdWebViewActivity : BaseActivity() {

    private lateinit var binding: P4
    private lateinit var productRegLauncher: ActivityResultLauncher<Intent>

    /**
     * productCode and qrCode are filled only from the registration result and read by
     * buildRegDataJson; they stay empty until then.
     */
    private var productCode: String = ""
    private var qrCode: String = ""
    private var memberKey: String = ""
    private var ctn: String = ""
    private var chargeName: String = ""


    private val devRegUrl = "https://dev.m.service.example/Members/Join/PrdRegCntd"
    private val regUrl = "https://m.service.example/Members/Join/PrdRegCntd"
    private val devProductUrl = "https://dev.m.service.example/Members/MyInavi/MyProductCntd"
    private val productUrl = "https://m.service.example/Members/MyInavi/MyProductCntd"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = P4.c(layoutInflater)
        setContentView(binding.root)

        // Set up in onCreate so the launcher exists before the bridge can call launch on it.
        registerGoSettingsLauncher()
        initLayout()
        setupWebView()

        // Missing extras become empty strings and are sent as they are; these must be read before
        // sendProductInfoRequest, whose body uses memberKey.
        memberKey = intent.getStringExtra("memberCode") ?: ""
        ctn = intent.getStringExtra("ctn") ?: ""
        chargeName = intent.getStringExtra("chargeName") ?: ""

        sendProductInfoRequest()

        // Page script reaches this bridge through the object named by interfaceName.
        val interfaceMessageBridge = JsClickMessageBridge()
        binding.d.addJavascriptInterface(
            interfaceMessageBridge,
            interfaceMessageBridge.interfaceName
        )
    }

    override fun onBackPressed() {
        // Steps back through pages opened inside the WebView before leaving the activity.
        if (binding.d.canGoBack()) {
            binding.d.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun registerGoSettingsLauncher() {
        productRegLauncher = registerResultLauncher { result ->
            if (result.resultCode == RESULT_OK) {
                // Missing extras become empty strings; both fields are set before
                // sendRegistrationRequest because buildRegDataJson reads them.
                productCode = result.data?.getStringExtra("prdcd") ?: ""
                qrCode = result.data?.getStringExtra("qr") ?: ""
                sendRegistrationRequest()
            }
        }
    }

    // 쿠키 삭제
    private fun clearCookies(context: Context) {
        // API 22 and above remove and flush cookies directly; older versions go through
        // CookieSyncManager to push the removal to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    // 레이아웃 초기화
    private fun initLayout() {
    }

    // WebView 초기화시
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Together with clearCookies, this starts each visit without cached pages, history or
        // cookies from earlier sessions.
        binding.d.clearView()
        binding.d.clearCache(true)
        binding.d.clearHistory()

        clearCookies(this)

        // JavaScript is needed for the page to call JsClickMessageBridge.
        binding.d.settings.javaScriptEnabled = true
        binding.d.webViewClient = CustomWebViewClient()
        // LOAD_NO_CACHE, along with the clearCache calls before each load, makes every page fetch
        // fresh.
        binding.d.settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    // 상품정보 호출
    private fun sendProductInfoRequest() {
        val url = productUrl
        // Body is {"memberkey": memberKey}; a failed put only prints its stack trace, and the
        // object is sent anyway.
        val json = JSONObject().apply {
            try {
                put("memberkey", memberKey)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val request = gS0.a()
            .C(url)
            .r(AS0.a.d(
                Os0.e.d("application/json; charset=utf-8"),
                json.toString()
            ))
            .b()

        rB0().c(request).B1(object : mk {
            override fun onFailure(call: Xj, e: IOException) {
                // The callback is not on the main thread, so the toast is posted there.
                runOnUiThread { showToast(getString(R.string.network_error), 0) }
            }

            override fun onResponse(call: Xj, response: FT0) {
                // The response is turned into a string on the callback thread; post hands the load
                // to the WebView's UI thread.
                val htmlString = response.y()!!.N()
                binding.d.post { loadHtml(this@PrdWebViewActivity, url, htmlString) }
            }
        })
    }

    // 제품등록 데이터 전송
    private fun sendRegistrationRequest() {
        val url = regUrl
        // Body shape comes from buildRegDataJson, with productCode and qrCode taken from the last
        // registration result.
        val json = buildRegDataJson().toString()

        val request = gS0.a()
            .C(url)
            .r(AS0.a.d(
                Os0.e.d("application/json; charset=UTF-8"),
                json
            ))
            .b()

        rB0().c(request).B1(object : mk {
            override fun onFailure(call: Xj, e: IOException) {
                runOnUiThread { showToast(getString(R.string.network_error), 0) }
            }

            override fun onResponse(call: Xj, response: FT0) {
                val contents = response.y()!!.N()
                binding.d.post { loadHtml(this@PrdWebViewActivity, url, contents) } // HTML 로드
            }
        })
    }


    // HTML 로드 : 제품정보, 등록 후, 완료시
    private fun loadHtml(
        activity: PrdWebViewActivity,
        url: String,
        contents: String
    ) {
        activity.binding.d.clearCache(true)
        // The request URL serves as the base URL, so relative links and resources in the HTML
        // resolve against that server.
        activity.binding.d.loadDataWithBaseURL(url, contents, "text/html", "utf-8", null)
    }

    // JSON 생성
    private fun buildRegDataJson(): JSONObject {

        // Builds {"regdata": {prdcd, memberkey, ctninfo: {ctn, stype}, qr: {...}}}; a
        // JSONException inside leaves regdata out, since the catch wraps the whole put.
        return JSONObject().apply {
            try {
                put("regdata",JSONObject().apply {
                    put("prdcd", productCode)
                    put("memberkey", memberKey)
                    put("ctninfo", buildCtnInfoJson())
                    put("qr", buildQrJson())
                })
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun buildCtnInfoJson(): JSONObject {
        return JSONObject().apply {
            try {
                put("ctn", ctn)
                // stype carries the chargeName extra.
                put("stype", chargeName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun buildQrJson(): JSONObject {
        val qrInfo = mutableListOf<String>()
        val space = "/"
        // StringTokenizer skips empty pieces, so "A//B" gives two tokens, and each token is
        // trimmed.
        StringTokenizer(qrCode, space).iterator().forEach {
            qrInfo.add((it as String).trim())
        }

        // At least three tokens are required; the second becomes the address and the third the
        // phone number, so "A / B / C" gives agencynm A, address B, hpno C. Tokens past the third
        // are ignored, and fewer than three send empty strings.
        val (customer, phone, location) = if (qrInfo.isNotEmpty() && qrInfo.size >= 3) {
            Triple(qrInfo[0], qrInfo[2], qrInfo[1])
        } else {
            Triple("", "", "")
        }

        return JSONObject().apply {
            try {
                put("agencynm", customer)
                // Fields with no source in the QR text are sent as empty strings.
                put("adminnm", "")
                put("address", location)
                put("zipcode", "")
                put("hpno", phone)
                put("telno", "")
                put("agencycd", "")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    // WebViewClient
    private inner class CustomWebViewClient : WebViewClient() {
        /**
         * Every navigation stays in this WebView: the cache is cleared, the URL is loaded here,
         * and returning true tells the WebView the load was handled.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.clearCache(true)
            view.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // SSL 오류 시 로드를 진행하지 않음
            handler.cancel()
        }
    }

    // 자바스크립트 버튼 클릭을 네이티브 안드로이드 코드로 처리하는 인터페이스
    inner class JsClickMessageBridge {
        /**
         * Name under which page script finds the bridge object.
         */
        val interfaceName: String
            get() = "JSClickMessageInterface"

        /**
         * Called from page script on a thread other than the main one; only a case-insensitive
         * "register" launches ProductRegActivity, and other messages are ignored.
         */
        @JavascriptInterface
        fun connectedPrdRegOnClickMessage(strMsg: String) {
            if (strMsg.equals("register", true)) {
                Intent(
                    this@PrdWebViewActivity, ProductRegActivity::class.java
                ).apply {
                    productRegLauncher.launch(this)
                }
            }
        }
    }

}
