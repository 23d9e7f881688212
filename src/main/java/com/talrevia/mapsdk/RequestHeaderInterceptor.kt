/*
 * An OkHttp interceptor that copies each outgoing request, adds auth, content-type, device, app
 * and locale headers to the copy, and then passes it on. Subclasses supply the values through
 * abstract properties. applyHeaders reads those properties again on every request. Subclasses can
 * also supply extra name-value pairs through headers, and these are appended after the built-in
 * ones. getPhoneNumber is a protected helper that subclasses can call to fill in their values.
 */
package com.talrevia.mapsdk

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

abstract class RequestHeaderInterceptor(private val context: Context) : Interceptor {

    abstract val appVersion: String

    abstract val appVersionCode: String

    // 비어 있지 않을 때만 X-Auth-Token, X-Auth-Token-Sub 헤더로 추가
    abstract val authToken: String
    abstract val authTokenSub: String

    abstract val appName: String

    abstract val appId: String

    // 권한이 없으면 빈 값을 리턴하고, +82 국가번호는 0 으로 바꿔서 리턴합니다.
    @SuppressLint("HardwareIds")
    protected fun getPhoneNumber(): String {
        // On API 30 and later the READ_PHONE_NUMBERS permission is needed, and on older releases
        // READ_PHONE_STATE is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        // A null line1Number gives an empty string. Every "+82" in the number is replaced, so
        // "+8210…" becomes "010…".
        return tm.line1Number.run { if (this?.startsWith("+82") == true) replace("+82", "0") else this } ?: ""
    }

    abstract val terminalId: String

    abstract val language: String

    abstract val country: String

    abstract val timezone: String

    /**
     * These pairs are added after the built-in headers. addHeader does not replace an existing
     * header, so a repeated name is sent twice.
     */
    open val headers: Map<String, String> = emptyMap()

    /**
     * The headers go onto a rebuilt copy of the request, and chain.request() itself is left
     * unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .run(::applyHeaders)
            .build()

        return chain.proceed(request)
    }

    protected open fun release() = Unit

    private fun applyHeaders(builder: Request.Builder) = builder.apply {
        if (authToken.isNotEmpty()) {
            addHeader("X-Auth-Token", authToken)
        }

        if (authTokenSub.isNotEmpty()) {
            addHeader("X-Auth-Token-Sub", authTokenSub)
        }

        addHeader("Content-Type", "application/json; charset=UTF-8")
        addHeader("ctn", terminalId)
        addHeader("os_type", "Android")
        // os_ver holds the numeric API level, not the release name.
        addHeader("os_ver", Build.VERSION.SDK_INT.toString())
        addHeader("app_ver", appVersion)
        addHeader("app_vercode", appVersionCode)
        addHeader("device", Build.MODEL)
        addHeader("lang", language)
        addHeader("country", country)
        addHeader("timezone", timezone)

        headers.forEach { addHeader(it.key, it.value) }
    }
}
