/*
 * Drives MainActivity under Robolectric against the backend inherited from StandInTest. Before
 * each test, signIn seeds the client key, an auth token and the selected dash cam uuid into
 * AppPrefs. Each test builds the activity through start, then runs the main looper with
 * awaitOnMainLooper until the screen, or the next started activity, reaches the expected state.
 */
package com.pritabex.dartnbiot.presentation.main

import android.content.Intent
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.pritabex.dartnbiot.presentation.wallet.WalletFragment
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

/** The main screen of a signed-in member (J13 main refresh, J14 tabs, J9 forced logout on "2401") against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same token is seeded as the sign-in and handed to backend.loginElsewhere, so the
     * duplicated-login test targets this session.
     */
    private val token = "token-M-100-1"

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, token)
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /**
     * setup() carries the activity through create, start and resume, so its first loads are
     * already under way when a test begins waiting.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun mainRefreshShowsTheSelectedDashCamOnHome() {
        val main = start()
        awaitOnMainLooper { Screens.texts(main).containsAll(listOf("My car", "Your car is safe.")) }
        assertTrue(Screens.texts(main).containsAll(listOf("Home", "Shock history", "Wallet", "Connected", "My menu")))
    }

    @Test
    fun bottomNavigationOpensTheWalletTab() {
        val main = start()
        awaitOnMainLooper { "My car" in Screens.texts(main) }
        assertTrue(Screens.click(main, "Wallet"))
        awaitOnMainLooper {
            // WalletFragment sits one level down, in the child fragment manager of a top-level
            // fragment, so both levels are searched.
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is WalletFragment }
        }
    }

    @Test
    fun duplicatedLoginClearsTheSignInAndRestartsTheApp() {
        // The backend is marked before start, so the forced logout must come out of the activity's
        // first loads.
        backend.loginElsewhere(token)
        val main = start()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line still returns it.
        awaitOnMainLooper { shadowOf(main).peekNextStartedActivity() != null }
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        // The flag is tested bitwise, so the restart passes with any other flags set alongside
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // orEmpty lets both a removed token (null) and an emptied one pass.
        assertEquals("", AppPrefs.getString2(app, AppPrefs.authTokenKey).orEmpty())
    }
}
