package com.pritabex.dartnbiot.presentation.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.network.controller.RequestHelper
import com.pritabex.dartnbiot.presentation.terms.TermsAgreeActivity
import com.talrevia.mapsdk.AesCipher2
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.PushTokenManager
import com.talrevia.mapsdk.StandInTest
import java.net.URLEncoder
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Member login (J10): the member site in a browser, its twauthcntd:// callback logs in, stores, registers push, reports. */
@RunWith(RobolectricTestRunner::class)
class SnsLoginActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun noPushToken() {
        PushTokenManager.token = ""
    }

    /** The member site's callback: every parameter but CALL_KIND encrypted with the client key the app start stored. */
    private fun callback(memberCd: String, memberId: String): Uri {
        fun enc(text: String) = URLEncoder.encode(AesCipher2.encrypt(backend.clientKey, text).replace("\n", ""), "UTF-8")
        return Uri.parse("twauthcntd://login?MEMBER_CD=${enc(memberCd)}&MEMBER_ID=${enc(memberId)}&SNS_KIND=${enc("KAKAO")}&CALL_KIND=login")
    }

    @Test
    fun siteCallbackLogsTheMemberIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        PushTokenManager.token = "push-token-1"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-id-1")
        // a browser on the device
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(RequestHelper.twWebBrowserLogin)), browser)

        // as MainActivity opens it for a signed-out member
        val controller = Robolectric.buildActivity(SnsLoginActivity::class.java, Intent(app, SnsLoginActivity::class.java)).setup()
        val login = controller.get()
        awaitOnMainLooper { Screens.click(login, "Log in") }
        assertEquals(RequestHelper.twWebBrowserLogin, shadowOf(login).nextStartedActivity.data.toString())

        controller.newIntent(Intent(Intent.ACTION_VIEW, callback("M-100", "driver@example.com")))
        awaitOnMainLooper { login.isFinishing }

        assertEquals("M-100", backend.logins.single()["memberCd"]?.jsonPrimitive?.content)
        assertEquals("token-M-100-1", AppPrefs.getString2(app, AppPrefs.authTokenKey))
        assertEquals("token-sub-M-100-1", AppPrefs.getString2(app, AppPrefs.authTokenCatm1Key))
        assertEquals("DC-0001", AppPrefs.getString2(app, AppPrefs.uuidKey))
        assertEquals(backend.clientKey, AppPrefs.getString2(app, AppPrefs.clientKeyName))
        // the dash cam's settings as the server holds them: SOS in use
        assertEquals("Y", AppPrefs.getString2(app, AppPrefs.sosFlagKey))
        assertEquals("push-token-1", backend.pushTokens.single()["token"]?.jsonPrimitive?.content)
        val broadcast = shadowOf(app).broadcastIntents.last { it.action == "com.pritabex.dartnbiot.ACTION_LOGIN" }
        // the member's dash cam has its car registered (34B5678), so no car info page is asked for
        assertNull(broadcast.getStringExtra("carInfoRegister"))
        assertEquals("Y", broadcast.getStringExtra("certification"))
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // this member has not agreed to the terms yet
        assertEquals(TermsAgreeActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }
}
