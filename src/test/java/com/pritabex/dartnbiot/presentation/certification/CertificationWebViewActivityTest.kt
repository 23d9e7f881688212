/*
 * Checks that the certification web page loads its check page, and that a message through its
 * JavaScript bridge finishes the activity with the decrypted number as the "ctn" result.
 */
package com.pritabex.dartnbiot.presentation.certification

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.AesCipher2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The certification web page (J7): its "NICE|0|<number>" message returns the decrypted number as "ctn". */
@RunWith(RobolectricTestRunner::class)
class CertificationWebViewActivityTest {
    @Test
    fun pageMessageReturnsTheDecryptedNumber() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(CertificationWebViewActivity::class.java, Intent(app, CertificationWebViewActivity::class.java)).setup().get()
        val webView = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://cert.example:8882/checkplus/main", shadowOf(webView).lastLoadedUrl)

        // what the CheckPlus page's script calls when the check passed: the number encrypted with the page's key
        val bridge = shadowOf(webView).getJavascriptInterface("JSClickMessageInterface")
        // Newlines are stripped from the encrypted text so the message is a single line after the
        // "NICE|0|" prefix.
        val message = "NICE|0|" + AesCipher2.encrypt("REPLACE_WITH_KEY", "01012345678").replace("\n", "")
        bridge.javaClass.getMethod("connectedOnClickMessage", String::class.java).invoke(bridge, message)

        // The assertions follow the call with no looper idle, so the page must finish during the
        // bridge call itself.
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("01012345678", shadowOf(page).resultIntent.getStringExtra("ctn"))
    }
}
