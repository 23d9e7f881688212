package com.pritabex.dartnbiot.presentation.mymenu

import android.content.Intent
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AppPrefs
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

/** The member-info page (J70): logging out, and leaving the service, each signs out and starts the app over. */
@RunWith(RobolectricTestRunner::class)
class MemberInfoActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    private fun clickWhenShown(activity: MemberInfoActivity, text: String) {
        MenuWindows.await { text in MenuWindows.texts() }
        assertTrue(MenuWindows.click(text))
    }

    /** Waits for the restart the sign-out ends in: SplashActivity over a cleared task, the sign-in gone. */
    private fun assertRestartedSignedOut(activity: MemberInfoActivity) {
        MenuWindows.await { shadowOf(activity).peekNextStartedActivity() != null }
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", AppPrefs.getString2(app, AppPrefs.authTokenKey).orEmpty())
    }

    @Test
    fun logoutAfterConfirmingSignsOutAndRestarts() {
        val activity = Robolectric.buildActivity(MemberInfoActivity::class.java).setup().get()
        clickWhenShown(activity, app.getString(R.string.conre_logout))
        clickWhenShown(activity, app.getString(R.string.conre_yes))
        assertRestartedSignedOut(activity)
        assertTrue(backend.received.any { it.first == "POST members/logout" })
    }

    @Test
    fun withdrawalLeavesTheServiceAndRestarts() {
        val activity = Robolectric.buildActivity(MemberInfoActivity::class.java).setup().get()
        clickWhenShown(activity, app.getString(R.string.conre_withdrawal))
        // The two buttons at the foot (cancel, then withdraw) have no label laid out under Robolectric: the last one is pressed.
        MenuWindows.await { app.getString(R.string.conre_withdrawal_message_sub) in MenuWindows.texts() }
        assertTrue(MenuWindows.clickLastUnlabelled())
        assertRestartedSignedOut(activity)
        assertTrue(backend.received.any { it.first == "POST members/delete" })
    }
}
