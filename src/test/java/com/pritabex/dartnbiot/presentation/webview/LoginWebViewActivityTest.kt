package com.pritabex.dartnbiot.presentation.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.network.controller.RequestHelper
import com.pritabex.dartnbiot.presentation.login.SnsLoginActivity
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Login in the in-app web view (J11) when no browser handles the member site: its intent:// callback goes back to the login. */
@RunWith(RobolectricTestRunner::class)
class LoginWebViewActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withoutBrowserTheSiteOpensInAppAndHandsBackItsCallback() {
        val login = Robolectric.buildActivity(SnsLoginActivity::class.java, Intent(app, SnsLoginActivity::class.java)).setup().get()
        awaitOnMainLooper { Screens.click(login, "Log in") }
        // nextStartedActivity removes and returns the intent the login screen started. With no
        // browser able to take the member site, that intent is the in-app web view.
        val opened = shadowOf(login).nextStartedActivity
        assertEquals(LoginWebViewActivity::class.java.name, opened.component?.className)
        assertEquals(RequestHelper.twWebBrowserLogin, opened.getStringExtra("webViewUrl"))

        // Building the page from the captured intent keeps the webViewUrl extra exactly as the
        // login screen set it.
        val page = Robolectric.buildActivity(LoginWebViewActivity::class.java, opened).setup().get()
        val webView = page.findViewById<WebView>(R.id.web_view)
        // The shadow WebView records the URL given to it instead of rendering it, so lastLoadedUrl
        // shows what the page opened.
        assertEquals(RequestHelper.twWebBrowserLogin, shadowOf(webView).lastLoadedUrl)

        // the member site ends by sending the app its callback as an intent:// link
        val link = "intent://login?MEMBER_CD=a&MEMBER_ID=b&SNS_KIND=c&CALL_KIND=login#Intent;scheme=twauthcntd;end"
        // The request is built by hand because no real page runs here. The members other than
        // getUrl are filled with plain values for a main-frame GET redirect.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))

        val handedBack = shadowOf(page).nextStartedActivity
        assertEquals("twauthcntd", handedBack.data?.scheme)
        // resolveActivity goes through the package manager, so this checks that the twauthcntd
        // scheme actually leads to SnsLoginActivity, not only that some intent was sent.
        assertEquals(SnsLoginActivity::class.java.name, handedBack.resolveActivity(app.packageManager)?.className)
        assertTrue(page.isFinishing)
    }
}
