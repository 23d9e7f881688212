/*
 * Tests NoticeWebViewActivity by calling its JavaScript interface directly, as the page script
 * would. Four message shapes are covered: close, landing=<tab>, goEvt=<url>, and goNewWeb=<url>
 * placed after other text. Each test signs in, opens the activity on a notice URL served by the
 * backend, and finds the WebView by walking the window's view tree. It then checks whether the
 * activity finished, what result it set, or which intent it started next.
 */
package com.pritabex.dartnbiot.presentation.webview

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.pritabex.dartnbiot.SignedInMember
import com.talrevia.mapsdk.LandingEvent
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notice and event web view's JS bridge (J63): close, an event page with the member's encrypted info, landing on a tab. */
@RunWith(RobolectricTestRunner::class)
class NoticeWebViewActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    private fun start(): NoticeWebViewActivity {
        // backend.url ends with a slash, so "notice/1" is appended directly.
        val intent = Intent(app, NoticeWebViewActivity::class.java).putExtra("webViewUrl", "${backend.url}notice/1")
        return Robolectric.buildActivity(NoticeWebViewActivity::class.java, intent).setup().get()
    }

    /**
     * Depth-first search. A WebView returns itself, a group returns the first WebView found among
     * its children in order, and any other view gives null.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** What the page's script does: window.JSClickMessageInterface.connectedOnClickMessage(message). */
    private fun pageSays(activity: Activity, message: String) {
        // getJavascriptInterface returns the object the activity registered under that name.
        val bridge = shadowOf(webView(activity.window.decorView)!!).getJavascriptInterface("JSClickMessageInterface")
        // The method is looked up by name on the bridge's runtime class, so the test needs no
        // compile-time type for it. isAccessible lets the call through even when that class is not
        // public.
        bridge.javaClass.getMethod("connectedOnClickMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message)
        // idleFor moves the paused main-looper clock forward 200 ms, running whatever the bridge
        // posted, including tasks delayed by up to that long.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    @Test
    fun closeMessageClosesThePage() {
        val activity = start()
        pageSays(activity, "close")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun landingMessageHandsTheTabToMain() {
        val activity = start()
        pageSays(activity, "landing=WALLET")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The tab comes back as a serializable extra named landingEvent in the result intent.
        assertEquals(LandingEvent.WALLET, shadowOf(activity).resultIntent.getSerializableExtra("landingEvent"))
    }

    @Test
    fun eventMessageOpensTheEventPageWithTheEncryptedMemberInfo() {
        val activity = start()
        pageSays(activity, "goEvt=https://event.example/e1")
        // The event page starts only after asynchronous work. peekNextStartedActivity checks for
        // the intent without removing it, so the next line can still take it.
        SignedInMember.waitFor(activity) { shadowOf(activity).peekNextStartedActivity() != null }
        val event = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, event.component?.className)
        println("J63 event url: " + event.getStringExtra("webViewUrl"))
        // Only the part up to MC= is fixed. The value after it is the encrypted member info, which
        // the test does not pin down.
        assertTrue(event.getStringExtra("webViewUrl")!!.startsWith("https://event.example/e1?MC="))
    }

    @Test
    fun newWebMessageAfterOtherTextOpensTheLinkAfterTheMarker() {
        val activity = start()
        // The goNewWeb= marker may come after other text, and the link is whatever follows the
        // marker. It is started as the data URI of the next intent.
        pageSays(activity, "open goNewWeb=https://shop.example/p")
        assertEquals(android.net.Uri.parse("https://shop.example/p"), shadowOf(activity).nextStartedActivity.data)
    }
}
