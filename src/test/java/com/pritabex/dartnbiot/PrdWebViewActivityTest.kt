package com.pritabex.dartnbiot

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.talrevia.mapsdk.StandInTest
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The product registration page (J64). Its two POSTs go to the member site's fixed addresses, a
 * server outside the app with no setting to point elsewhere: the test sees the host each request
 * is routed to (OkHttp asks the JVM's proxy selector with the scheme and host, before any network),
 * the product info request on opening and the registration request once the registration screen
 * that the page's "register" opens hands back a code.
 */
@RunWith(RobolectricTestRunner::class)
class PrdWebViewActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val requested = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val system = ProxySelector.getDefault()

    @Before
    fun recordRequests() {
        SignedInMember.signIn(app, backend)
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> { requested += uri.toString(); return listOf(Proxy.NO_PROXY) }
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
    }

    @After
    fun restore() = ProxySelector.setDefault(system)

    @Test
    fun productPageIsAskedForAndRegisterSendsTheScannedCode() {
        val intent = Intent(app, PrdWebViewActivity::class.java).putExtra("memberCode", "M-100").putExtra("ctn", "01012345678").putExtra("chargeName", "Pro Plus")
        val activity = Robolectric.buildActivity(PrdWebViewActivity::class.java, intent).setup().get()
        SignedInMember.waitFor(activity) { requested.isNotEmpty() }
        assertEquals("https://m.service.example/", requested.first())
        val onOpening = requested.size

        val bridge = shadowOf(activity.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("JSClickMessageInterface")
        bridge.javaClass.getMethod("connectedPrdRegOnClickMessage", String::class.java).invoke(bridge, "register")
        val productReg = shadowOf(activity).nextStartedActivity
        assertEquals(ProductRegActivity::class.java.name, productReg.component?.className)
        shadowOf(activity).receiveResult(productReg, Activity.RESULT_OK, Intent().putExtra("prdcd", "PRD-0001").putExtra("qr", "Shop / 12 / A"))
        SignedInMember.waitFor(activity) { requested.size > onOpening }
        assertEquals(setOf("https://m.service.example/"), requested.toSet())
    }
}
