/*
 * Drives MainActivity to its My menu tab and checks where each card leads. Every test starts from
 * openMyMenu, which builds MainActivity, waits for the home screen, switches tabs and waits for
 * the coupon count. clickAndAwaitStart then clicks a label and takes the intent the activity
 * queued. Where the next screen matters, that intent is built into MyMenuDetailActivity, or a
 * result is fed back with receiveResult. Every controller built is kept in opened so close can
 * tear it down and drain pending frames.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.certification.CertificationWebViewActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.settings.SettingsActivity
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.pritabex.dartnbiot.presentation.wallet.WalletFragment
import com.pritabex.dartnbiot.presentation.webview.NoticeWebViewActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.RewardType
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.getSerializableExtraCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The My menu tab (MyMenuFragment in MainActivity): J70 member info, J71 certification card (shown verified), J72 notice, J73 point service and its "go to wallet", J77 referral code, J78 fleet service, J79 settings. */
@RunWith(RobolectricTestRunner::class)
class MyMenuFragmentTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
        // Set true before every test; the point-service and wallet checks below run with this flag
        // on.
        AppPrefs.putBoolean(app, AppPrefs.rewardPointSupportFlagKey, true)
    }

    /**
     * Controllers of every activity built in a test, in build order; close walks all of them.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** A frame left due when a test ends is dropped with the main looper, and later screens of the JVM stop redrawing. */
    @After
    fun close() {
        // Each controller is run down through pause, stop and destroy in that order.
        opened.forEach { it.pause().stop().destroy() }
        // Ten steps of 16 ms advance the looper clock by 160 ms in total, so frames posted during
        // teardown run before the next test.
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
    }

    /** Main, then the My menu tab once the my-menu answer (one usable coupon) is shown. */
    private fun openMyMenu(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
        // My car is awaited as the home screen's marker before the tab is clicked.
        MenuWindows.await { "My car" in Screens.texts(main) }
        assertTrue(Screens.click(main, "My menu"))
        // The count is formatted with 1, the one usable coupon; seeing this text means the my-menu
        // answer has been rendered.
        val coupons = String.format(app.getString(R.string.conre_available_n_items), 1)
        MenuWindows.await { coupons in Screens.texts(main) }
        return main
    }

    private fun MainActivity.clickAndAwaitStart(text: String): Intent {
        assertTrue(Screens.click(this, text))
        // A click may start its activity later, so peek waits without consuming;
        // nextStartedActivity then removes the intent from the queue.
        MenuWindows.await { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun memberCardOpensMemberInfo() {
        // The member card is found by the e-mail text it shows.
        val started = openMyMenu().clickAndAwaitStart("member@mail.example")
        assertEquals(MemberInfoActivity::class.java.name, started.component?.className)
    }

    @Test
    fun certificationCardOpensCertificationAndItsNumberIsShownVerified() {
        val main = openMyMenu()
        val started = main.clickAndAwaitStart(app.getString(R.string.conre_certification))
        assertEquals(CertificationWebViewActivity::class.java.name, started.component?.className)

        // Simulates the certification page returning RESULT_OK with a ctn extra; the pass request
        // that follows is recorded in backend.passes.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("ctn", "01099998888"))
        // The expected message embeds today's date in yyyy.MM.dd form, computed when the test
        // runs.
        val today = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(Date())
        MenuWindows.await { app.getString(R.string.conre_certified_message, today) in Screens.texts(main) }
        assertTrue(app.getString(R.string.conre_recertification) in Screens.texts(main))
        // passes.last() is the most recent pass request body; its passNum must equal the ctn just
        // returned.
        assertEquals("01099998888", backend.passes.last()["passNum"]?.jsonPrimitive?.content)
    }

    @Test
    fun noticeOpensTheNoticePageAndStoresItsIndex() {
        // A stored index of 5 lets the final read of 0 show that the click overwrote it; the -1
        // default of getInt2 would reveal a missing key.
        AppPrefs.putInt(app, AppPrefs.myMenuNoticeLastIdxKey, 5)
        val started = openMyMenu().clickAndAwaitStart(app.getString(R.string.conre_notice_event))
        assertEquals(NoticeWebViewActivity::class.java.name, started.component?.className)
        // The expected URL is the backend's base url followed by web/notice/1.
        assertEquals("${backend.url}web/notice/1", started.getStringExtra("webViewUrl"))
        assertEquals(0, AppPrefs.getInt2(app, AppPrefs.myMenuNoticeLastIdxKey, -1))
    }

    @Test
    fun pointServiceOpensItsDetailAndGoToWalletSelectsTheWalletTab() {
        val main = openMyMenu()
        val started = main.clickAndAwaitStart(app.getString(R.string.conre_inavi_point))
        assertEquals(MyMenuDetailActivity::class.java.name, started.component?.className)
        assertEquals(RewardType.INAVI_POINT, started.getSerializableExtraCompat<RewardType>("myMenuDetailType"))

        // 995 with no data is what the detail page's go-to-wallet finishes with in
        // MyMenuDetailActivityTest.
        shadowOf(main).receiveResult(started, 995, null)
        MenuWindows.await {
            // WalletFragment is searched among the child fragments of each top-level fragment, one
            // level below the activity's own fragment manager.
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is WalletFragment }
        }
    }

    @Test
    fun aCouponsStoreListShowsTheStoresWithinTheRadiusOfTheDevice() {
        // GPS is enabled in the shadow LocationManager before the detail screen is built.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val started = openMyMenu().clickAndAwaitStart(app.getString(R.string.conre_membership_service))
        // The queued intent is built into a real MyMenuDetailActivity, so the detail screen runs
        // with exactly the extras the fragment put in.
        val detail = Robolectric.buildActivity(MyMenuDetailActivity::class.java, started).setup().also { opened += it }.get()
        // Puts the device at 37.5665, 126.9780; the shown distances of 1.3 km and 9.0 km are
        // measured from there.
        Screens.locate(detail, 37.5665, 126.9780)
        // await retries the click until it succeeds, since click returns false while the Use
        // button is absent.
        MenuWindows.await { Screens.click(detail, app.getString(R.string.conre_use)) }
        // the list's reload, beside its count
        val none = String.format(app.getString(R.string.conre_store_count), 0)
        MenuWindows.await { none in Screens.texts(detail) }
        // clickAfter clicks the element following the zero count, the list's reload control.
        assertTrue(Windows.clickAfter(none))
        // the seed's two Seoul stores, nearest first; its Jeju store is beyond the 400 km the page asks for
        MenuWindows.await { String.format(app.getString(R.string.conre_store_count), 2) in Screens.texts(detail) }
        val shown = Windows.texts()
        // The shown list is the assertion message, so a mismatch prints everything on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Seoul Station Car Care", "1.3km away", "Partner Wash", "9.0km away")))
        assertTrue("Jeju Tire Center" !in shown)
    }

    @Test
    fun referralCodeOfTheAppStartIsCopied() {
        // the app start: app/init says the member uses referral codes
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // Grants every permission the manifest requests before SplashActivity runs; orEmpty covers
        // a null array.
        shadowOf(app).grantPermissions(*requested.orEmpty())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().also { opened += it }.get()
        // The splash has finished its start-up work once it queues its next activity; only then is
        // Main opened.
        MenuWindows.await { shadowOf(splash).peekNextStartedActivity() != null }
        val started = openMyMenu().clickAndAwaitStart(app.getString(R.string.conre_recommender_code))
        val detail = Robolectric.buildActivity(MyMenuDetailActivity::class.java, started).setup().also { opened += it }.get()
        MenuWindows.await { Screens.click(detail, app.getString(R.string.conre_recommender_code_copy)) }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("RC-2468", clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun fleetServiceConnectsOnceItsTermsAreAgreed() {
        val started = openMyMenu().clickAndAwaitStart(app.getString(R.string.conre_fms))
        val detail = Robolectric.buildActivity(MyMenuDetailActivity::class.java, started).setup().also { opened += it }.get()
        MenuWindows.await { Screens.click(detail, app.getString(R.string.conre_connect)) }
        MenuWindows.await { app.getString(R.string.conre_confirm_use_fms_need_agree_terms) in MenuWindows.texts() }
        // Approve does nothing while the required fleet service terms are unchecked
        MenuWindows.click(app.getString(R.string.conre_approve))
        // frames() lets the dialog redraw, so the next check sees its state after the ignored
        // click.
        MenuWindows.frames()
        assertTrue(app.getString(R.string.conre_confirm_use_fms_need_agree_terms) in MenuWindows.texts())
        // No terms-agree request shows that the blocked Approve sent nothing.
        assertTrue(backend.received.none { it.first == "POST members/terms/agree" })
        // Checking the required term comes before the second Approve, which then goes through.
        assertTrue(MenuWindows.click("Fleet service terms"))
        MenuWindows.frames()
        assertTrue(MenuWindows.click(app.getString(R.string.conre_approve)))
        // conre_fms_connected embeds the backend's web/fms url.
        MenuWindows.await { app.getString(R.string.conre_fms_connected, "${backend.url}web/fms") in Screens.texts(detail) }
        // agreedTerms maps a term id to its Y or N answer; T-13 is expected as agreed.
        assertEquals("Y", backend.agreedTerms["T-13"])
        // last picks the most recent approve request; type C here marks connect, against D for a
        // revoke elsewhere.
        assertEquals("C", backend.received.last { it.first == "POST members/fms/approve" }.second["type"]?.jsonPrimitive?.content)
    }

    @Test
    fun settingsEntryOpensSettingsWithTheFmsState() {
        val started = openMyMenu().clickAndAwaitStart(app.getString(R.string.conre_settings))
        assertEquals(SettingsActivity::class.java.name, started.component?.className)
        // fmsConnectYn carries the fleet link state as Y or N; nothing in this test connects the
        // link, and N is expected.
        assertEquals("N", started.getStringExtra("fmsConnectYn"))
    }
}
