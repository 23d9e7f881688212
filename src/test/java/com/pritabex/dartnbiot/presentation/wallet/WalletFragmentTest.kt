package com.pritabex.dartnbiot.presentation.wallet

import android.content.Intent
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailActivity
import com.pritabex.dartnbiot.presentation.wallet.terms.WalletTermsActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.RewardTooltip
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The wallet tab (WalletFragment in MainActivity) against the stand-in's wallet (not started, nothing claimed):
 * J55 point detail, J58w offerwall entry, J60t tooltips, J61w the wallet push with its expiry sort.
 */
@RunWith(RobolectricTestRunner::class)
class WalletFragmentTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
        WalletFragment.sortOpt = null
    }

    private fun walletRequests() = backend.received.filter { it.first == "GET app/wallet" }.map { it.second }

    /** Main, then the Wallet tab once the wallet answer is shown. */
    private fun openWallet(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MenuWindows.await { "My car" in Screens.texts(main) }
        assertTrue(Screens.click(main, "Wallet"))
        val shown = app.getString(R.string.wallet_start)
        MenuWindows.await({ "${main.viewModel.d1().value} ${backend.received.map { it.first }}" }) {
            main.viewModel.d1().value is com.talrevia.mapsdk.UiState.Success && shown in Screens.texts(main)
        }
        return main
    }

    private fun MainActivity.clickAndAwaitStart(text: String): Intent {
        assertTrue(Screens.click(this, text))
        for (i in 0 until 200) if (shadowOf(this).peekNextStartedActivity() == null) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(MenuWindows.texts().toString() + backend.received.map { it.first }, shadowOf(this).peekNextStartedActivity() != null)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun pointDetailOpensWithTheEarnedPoints() {
        val started = openWallet().clickAndAwaitStart(app.getString(R.string.wallet_earned_point_detail_subtitle))
        assertEquals(WalletPointDetailActivity::class.java.name, started.component?.className)
        assertNotNull(started.extras?.get("earned_point"))
    }

    @Test
    fun offerwallEntryAsksTheServerAndOpensTheOfferwall() {
        val started = openWallet().clickAndAwaitStart(app.getString(R.string.wallet_get_point))
        assertTrue(backend.received.any { it.first == "GET app/wallet/go-offerwall" })
        assertEquals("com.mitetix.nstation.ui.activity.NStationActivity", started.component?.className)
        val module = app.getSharedPreferences("NStationSDK", android.content.Context.MODE_PRIVATE)
        assertEquals("M-100", module.getString("PREFER_USER_ID", null))
        assertEquals(1, module.getInt("PREFER_MKEY", 0))
    }

    @Test
    fun closedTooltipIsStoredAsSeen() {
        val main = openWallet()
        val tooltip = app.getString(R.string.wallet_tooltip_start)
        MenuWindows.await { tooltip in Screens.texts(main) }
        assertTrue(Screens.click(main, tooltip))
        MenuWindows.await { tooltip !in Screens.texts(main) }
        val seen = AppPrefs.getInt2(app, AppPrefs.closedTooltipFlagsKey, 0)
        assertEquals(RewardTooltip.START_INAVI_POINT.flag, seen and RewardTooltip.START_INAVI_POINT.flag)
    }

    @Test
    fun walletPushForExpiringPointsOpensTheWalletSortedByExpiry() {
        val push = Intent(app, MainActivity::class.java)
            .putExtra("action", "com.pritabex.dartnbiot.ACTION_WALLET")
            .putExtra("code", "50002")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        MenuWindows.await {
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is WalletFragment }
        }
        MenuWindows.await { walletRequests().isNotEmpty() }
        assertEquals("EXPIRED", walletRequests().last()["sortBy"]?.jsonPrimitive?.content)
    }
}
