/*
 * Drives the wallet tab inside MainActivity under Robolectric against the base class's backend,
 * plus an AdServer for the offerwall tests. signIn writes a client key, auth token and uuid into
 * AppPrefs and clears WalletFragment.sortOpt, so every test starts signed in with no sort carried
 * over. Tests open Main through openWallet or, after startWalletOnServer has posted the start,
 * through openStartedWallet. They then click through the screens and check the requests recorded
 * in backend.received, the intents started and the texts shown. Every activity controller built
 * goes into opened, and close stops the ad server, destroys those controllers in reverse order and
 * advances the main looper.
 */
package com.pritabex.dartnbiot.presentation.wallet

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitetix.nstation.adserver.AdServer
import com.mitetix.nstation.ui.activity.BenefitsReceivedActivity
import com.mitetix.nstation.ui.activity.DetailActivity
import com.mitetix.nstation.ui.activity.NStationActivity
import com.talrevia.mapsdk.SdkEntry
import com.talrevia.mapsdk.R as NsR
import com.mitetix.nstation.ui.activity.WebViewActivity as NsWebViewActivity
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailActivity
import com.pritabex.dartnbiot.presentation.wallet.terms.WalletTermsActivity
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import com.talrevia.mapsdk.maps.InaviMap
import com.talrevia.mapsdk.maps.InvMapView
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.talrevia.mapsdk.style.shapes.InvRoute
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.RewardTooltip
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The wallet tab (WalletFragment in MainActivity) against the stand-in's wallet (not started unless a test starts it, nothing claimed):
 * J52 load with filter and sort, J53 claim a point (refused for the wallet point terms: J59w their popup), J55 point detail, J56 event page, J57 drive trace on the map,
 * J58w offerwall entry (its campaigns from the ad-server stand-in; declined offerwall terms asked for first), J60t tooltips, J61w the wallet push with its expiry sort.
 */
@RunWith(RobolectricTestRunner::class)
class WalletFragmentTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds each controller a test builds so close can pause, stop and destroy it. The out
     * projection lets Main, terms, offerwall and detail controllers share one list.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<out android.app.Activity>>()

    /**
     * Null unless startAdServer ran, so close stops a server only in the tests that started one.
     */
    private var adServer: AdServer? = null

    /** A frame left due when a test ends is dropped with the main looper, and later screens of the JVM stop redrawing. */
    @After
    fun close() {
        adServer?.stop()
        // Reversed, so activities opened later, such as the offerwall's detail and web pages, are
        // torn down before the Main that led to them.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Ten idle steps of 16 ms each advance the main looper 160 ms in all, letting frames
        // already queued run before the next test starts.
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
    }

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        // The member is signed in before any activity reads AppPrefs: the client key comes from
        // the backend, and the token and uuid are fixed values.
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
        // sortOpt is reached through the class, so it outlives a single fragment. Without this
        // reset the expiry sort chosen in one test could leak into the next test in the same JVM.
        WalletFragment.sortOpt = null
    }

    /**
     * Returns the bodies of all wallet list requests in arrival order. Each received entry pairs a
     * method-and-path with a JSON body, so callers read filter and sortBy from the last one.
     */
    private fun walletRequests() = backend.received.filter { it.first == "GET app/wallet" }.map { it.second }

    /** Main, then the Wallet tab once the wallet answer is shown. */
    private fun openWallet(): MainActivity {
        // The controller is recorded before any wait, so close still destroys it if a wait below
        // fails.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
        MenuWindows.await { "My car" in Screens.texts(main) }
        assertTrue(Screens.click(main, "Wallet"))
        val shown = app.getString(R.string.wallet_start)
        // The first lambda builds the failure message from d1's state and the requests so far. The
        // wait ends only when d1 holds a Success and the wallet_start text is on screen.
        MenuWindows.await({ "${main.viewModel.d1().value} ${backend.received.map { it.first }}" }) {
            main.viewModel.d1().value is com.talrevia.mapsdk.UiState.Success && shown in Screens.texts(main)
        }
        return main
    }

    private fun MainActivity.clickAndAwaitStart(text: String): Intent {
        assertTrue(Screens.click(this, text))
        // Polls up to 200 times, idling the main looper and sleeping 20 ms each time, for about 4
        // s in all. It stops as soon as an activity start is recorded.
        for (i in 0 until 200) if (shadowOf(this).peekNextStartedActivity() == null) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // On failure, the message lists the texts of the open windows and the requests made, to
        // show where the flow stopped.
        assertTrue(MenuWindows.texts().toString() + backend.received.map { it.first }, shadowOf(this).peekNextStartedActivity() != null)
        // nextStartedActivity removes the intent it returns, unlike peek, so a later check sees
        // only newer starts.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun pointDetailOpensWithTheEarnedPoints() {
        val started = openWallet().clickAndAwaitStart(app.getString(R.string.wallet_earned_point_detail_subtitle))
        assertEquals(WalletPointDetailActivity::class.java.name, started.component?.className)
        // Only the presence of the earned_point extra is checked here; its content is not.
        assertNotNull(started.extras?.get("earned_point"))
    }

    /** The ad-server stand-in beside the backend's, the module pointed at it through its own host setting. */
    private fun startAdServer() {
        // The campaigns file is read with a path relative to the test run's working directory.
        adServer = AdServer(java.io.File("stubs/adserver-campaigns.json").readText()).start()
        // Both preferred hosts are set to the ad server's URL before Main opens, so the offerwall
        // module sends its requests there.
        SdkEntry.savePreferredHosts(app, adServer!!.url, adServer!!.url)
        shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java)).setSimOperatorName("Carrier")
    }

    /** The offerwall [started] opens, once the member agrees to the module's privacy notice (the go-offerwall answer asks for it). */
    private fun openOfferwall(started: Intent): NStationActivity {
        // Right after setup, the latest dialog's positive button is clicked. The cast throws if no
        // dialog is showing or the latest one is not an AlertDialog.
        val offerwall = Robolectric.buildActivity(NStationActivity::class.java, started).setup().also { opened += it }.get()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        return offerwall
    }

    @Test
    fun offerwallEntryAsksTheServerAndOpensTheOfferwall() {
        // The ad server must be running before the wallet entry is clicked, because the module is
        // pointed at its URL.
        startAdServer()
        val started = openWallet().clickAndAwaitStart(app.getString(R.string.wallet_get_point))
        // The wallet must have asked the server for go-offerwall before the module's activity was
        // started.
        assertTrue(backend.received.any { it.first == "GET app/wallet/go-offerwall" })
        assertEquals(NStationActivity::class.java.name, started.component?.className)
        // The module keeps its own preferences. The default of 0 given to getInt makes a missing
        // PREFER_MKEY fail the equality with 1.
        val module = app.getSharedPreferences("NStationSDK", android.content.Context.MODE_PRIVATE)
        assertEquals("M-100", module.getString("PREFER_USER_ID", null))
        assertEquals(1, module.getInt("PREFER_MKEY", 0))

        val offerwall = openOfferwall(started)
        val list = offerwall.findViewById<RecyclerView>(NsR.id.rv_list)
        // A list with no adapter yet counts as zero rows, so the wait covers both the adapter's
        // arrival and its first items.
        MenuWindows.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Measures and lays out the list at exactly 1080 by 1920 so its view holders exist, then
        // takes each row's first text. A row not bound within that height returns a null holder,
        // and the !! fails.
        fun titles(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.adapter!!.itemCount).map { Screens.texts(list.findViewHolderForAdapterPosition(it)!!.itemView).first() }
        }
        // the ad server's campaigns for this phone: one targets an app it lacks, the purchase one has a tab of its own
        assertEquals(listOf("Visit the car care shop", "Install the parking app", "Follow the dash cam channel"), titles())
        // Clicking the first row records a start of the module's DetailActivity. Robolectric does
        // not launch it, so the intent is built into a new controller.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(offerwall).nextStartedActivity).setup().also { opened += it }.get()
        val join = detail.findViewById<TextView>(NsR.id.tv_join)
        // Join is clicked only once a click listener is attached, since a click before that would
        // do nothing.
        MenuWindows.await { join.hasOnClickListeners() }
        join.performClick()
        MenuWindows.await { shadowOf(detail).peekNextStartedActivity() != null }
        val landing = shadowOf(detail).nextStartedActivity
        val page = Robolectric.buildActivity(NsWebViewActivity::class.java, landing).setup().also { opened += it }.get()
        val webView = page.findViewById<android.webkit.WebView>(NsR.id.web_view)
        // onPageFinished is called by hand with the intent's lurl extra, because Robolectric's
        // WebView loads no page.
        shadowOf(webView).webViewClient.onPageFinished(webView, landing.getStringExtra("lurl"))
        // Six seconds of looper time pass, so delayed work posted after the page finished can run
        // before the benefit list is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        val rows = Robolectric.buildActivity(BenefitsReceivedActivity::class.java).setup().also { opened += it }.get().findViewById<RecyclerView>(NsR.id.rv_list)
        // After joining one campaign, exactly one benefit row is expected.
        MenuWindows.await { rows.adapter?.itemCount == 1 }

        // The visit chip narrows the list to the one visit campaign, and titles() lays the list
        // out again before reading it.
        offerwall.findViewById<View>(NsR.id.chip_visit).performClick()
        assertEquals(listOf("Visit the car care shop"), titles())
    }

    @Test
    fun closedTooltipIsStoredAsSeen() {
        val main = openWallet()
        val tooltip = app.getString(R.string.wallet_tooltip_start)
        MenuWindows.await { tooltip in Screens.texts(main) }
        // Clicking the tooltip text closes it, and the tooltip must then be gone from the screen.
        assertTrue(Screens.click(main, tooltip))
        MenuWindows.await { tooltip !in Screens.texts(main) }
        val seen = AppPrefs.getInt2(app, AppPrefs.closedTooltipFlagsKey, 0)
        // The and-mask checks only this tooltip's bit. For a flag of 4 with stored flags 6, for
        // example, 6 and 4 gives 4, so other flags set earlier do not matter.
        assertEquals(RewardTooltip.START_INAVI_POINT.flag, seen and RewardTooltip.START_INAVI_POINT.flag)
    }

    @Test
    fun walletPushForExpiringPointsOpensTheWalletSortedByExpiry() {
        // The intent carries the action and code extras of a wallet push; the code is passed
        // through unchanged.
        val push = Intent(app, MainActivity::class.java)
            .putExtra("action", "com.pritabex.dartnbiot.ACTION_WALLET")
            .putExtra("code", "50002")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().also { opened += it }.get()
        // The WalletFragment sits in a child fragment manager of one of Main's fragments, so both
        // levels are searched.
        MenuWindows.await {
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is WalletFragment }
        }
        MenuWindows.await { walletRequests().isNotEmpty() }
        // Only the latest wallet request is checked, and its sortBy must already be EXPIRED.
        assertEquals("EXPIRED", walletRequests().last()["sortBy"]?.jsonPrimitive?.content)
    }

    /** The member started the wallet earlier: the server holds it as started. */
    private fun startWalletOnServer() {
        // Posts to app/wallet/start directly, outside the app, so the wallet is already started
        // when Main opens.
        val c = java.net.URL(backend.url + "app/wallet/start").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        // no kept connection: the next test's stand-in takes this port again
        c.setRequestProperty("Connection", "close")
        c.doOutput = true
        // Closing the output stream with nothing written sends an empty body, and reading
        // responseCode then waits for the answer, which must be 200.
        c.outputStream.close()
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    /** An earned point of the seed's drive D-401 that the wallet lists. */
    private fun earnedPoint(status: String, claimCode: String? = null, event: JsonObject? = null) = buildJsonObject {
        // Always reward 3, worth 300 points, for drive D-401. claimCode and eventInfo are added
        // only when given, so the default point has neither key.
        put("rewardId", 3); put("drivingId", "D-401"); put("point", 300); put("status", status)
        put("moveStartDt", "20261216083000"); put("moveEndDt", "20261216091200"); put("distance", "12.4")
        if (claimCode != null) put("claimCode", claimCode)
        if (event != null) put("eventInfo", event)
    }

    /** Main, then the Wallet tab of a started wallet once its filters are shown. */
    private fun openStartedWallet(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
        // Each wait's message lists the requests made so far, to show how far loading got.
        MenuWindows.await({ "${backend.received.map { it.first }}" }) { "My car" in Screens.texts(main) }
        assertTrue(Screens.click(main, "Wallet"))
        // The started wallet is ready once the driving filter's label shows. This differs from
        // openWallet, which waits for wallet_start.
        MenuWindows.await({ "${backend.received.map { it.first }}" }) { app.getString(R.string.conre_driving) in Screens.texts(main) }
        return main
    }

    /** Clicks the last clickable node showing [text] (the point page's button, below the header's of the same label). */
    private fun MainActivity.clickLast(text: String) {
        // Flattens a semantics tree depth-first, parent before children, across all compose roots,
        // so last picks the clickable match that comes last in that order.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val node = Screens.composeRoots(window.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .last { it.config.getOrNull(SemanticsActions.OnClick) != null && text in Screens.texts(it) }
        // The OnClick action is invoked directly rather than through a touch. The !! throws if the
        // action carries no lambda.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Searches the view tree depth-first for the first InvMapView and returns null when there is
     * none. It overloads mapOf for a View argument and leaves the collection builder usable.
     */
    private fun mapOf(view: android.view.View): InvMapView? = when (view) {
        is InvMapView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { mapOf(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun walletReloadsForTheFilterAndSortChosen() {
        startWalletOnServer()
        val main = openStartedWallet()
        assertTrue(Screens.click(main, app.getString(R.string.conre_driving)))
        // Picking the driving filter must trigger a reload whose filter is DRIVING.
        MenuWindows.await { walletRequests().last()["filter"]?.jsonPrimitive?.content == "DRIVING" }
        assertTrue(Screens.click(main, app.getString(R.string.wallet_point_history_sort_opt_recent)))
        val expiring = app.getString(R.string.wallet_point_history_sort_opt_expire)
        // The click is retried inside await until the sort menu's window shows the expiry option.
        MenuWindows.await { MenuWindows.click(expiring) }
        MenuWindows.await { walletRequests().last()["sortBy"]?.jsonPrimitive?.content == "EXPIRED" }
        // After the sort change, the same request must still carry the DRIVING filter chosen
        // before it.
        assertEquals("DRIVING", walletRequests().last()["filter"]?.jsonPrimitive?.content)
        // The chosen sort label must then replace the recent one on screen.
        MenuWindows.await { expiring in Screens.texts(main) }
    }

    @Test
    fun earnedPointDriveIsTracedOnTheMap() {
        startWalletOnServer()
        // Added before Main opens, so the first wallet answer lists this point with status
        // RECEIVED.
        backend.walletRewards += earnedPoint("RECEIVED")
        val main = openStartedWallet()
        MenuWindows.await { backend.received.any { it.first == "POST app/wallet/drivingtrace" } }
        // The trace must be asked for this point's drive, D-401.
        assertEquals("D-401", backend.received.last { it.first == "POST app/wallet/drivingtrace" }.second["drivingId"]?.jsonPrimitive?.content)
        var map: InaviMap? = null
        val wallet = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is WalletFragment }
        MenuWindows.await { mapOf(wallet.requireView()) != null }
        // getMapAsync hands back the map through its callback, so the wait below polls the
        // captured value.
        mapOf(wallet.requireView())!!.getMapAsync { map = it }
        MenuWindows.await({ "${map?.shapes} ${main.viewModel.Z0().value}" }) { map?.shapes.orEmpty().any { it is InvRoute } }
        // Exactly one route is drawn, with one link of three points, alongside two markers.
        assertEquals(3, map!!.shapes.filterIsInstance<InvRoute>().single().links.single().points.size)
        assertEquals(2, map!!.shapes.count { it is InvMarker })
    }

    @Test
    fun claimedPointIsAddedWithItsAnimation() {
        startWalletOnServer()
        val main = openStartedWallet()
        // the seed's reward 1 (500 P for drive D-401), the first earned point listed
        val driveTime = app.getString(R.string.wallet_point_drive_time, "AM 8시 30분", "AM 9시 12분")
        MenuWindows.await { Screens.texts(main).containsAll(listOf(app.getString(R.string.wallet_point, "500"), driveTime, app.getString(R.string.wallet_point_drive_distance, "12.4"))) }
        // the +points overlay stays for the animation's two seconds: the screen is read each time the pending points change
        val screens = java.util.Collections.synchronizedList(mutableListOf<List<String>>())
        // Collects c1 in Main's lifecycle scope and snapshots the screen on each emission. A
        // message shown only during the animation is thus still caught, and the synchronized list
        // guards the adds against the test's reads.
        main.lifecycleScope.launch { main.viewModel.c1().collect { screens += Screens.texts(main) } }
        main.clickLast(app.getString(R.string.wallet_get_point))
        // Some snapshot must have held the done message for 500 points.
        MenuWindows.await { screens.any { app.getString(R.string.wallet_received_point_done, "500") in it } }
        // The claim request must name reward 1, compared as the JSON value's string content.
        assertEquals("1", backend.received.last { it.first == "POST app/wallet/point" }.second["rewardId"]?.jsonPrimitive?.content)
        // Once the animation ends, the point amount leads the screen again and the received label
        // shows.
        MenuWindows.await { Screens.texts(main).take(1) == listOf(app.getString(R.string.wallet_point, "500")) && app.getString(R.string.wallet_received_point) in Screens.texts(main) }
    }

    @Test
    fun expiredPointIsMarkedExpired() {
        startWalletOnServer()
        // A point in the GET status with a claim code; clicking it must post a claim and then show
        // the expired label.
        backend.walletRewards += earnedPoint("GET", claimCode = "5002")
        val main = openStartedWallet()
        MenuWindows.await { app.getString(R.string.wallet_point, "300") in Screens.texts(main) }
        main.clickLast(app.getString(R.string.wallet_get_point))
        MenuWindows.await { app.getString(R.string.wallet_expired_point) in Screens.texts(main) }
        assertTrue(backend.received.any { it.first == "POST app/wallet/point" })
    }

    @Test
    fun eventPointOpensItsPage() {
        startWalletOnServer()
        val page = backend.url + "web/event/1"
        // The event's imgUrl is set to the page URL that the started WebViewActivity must receive.
        backend.walletRewards += earnedPoint("RECEIVED", event = buildJsonObject { put("title", "Winter event"); put("subtitle", "Drive 100 km"); put("imgUrl", page) })
        val main = openStartedWallet()
        MenuWindows.await { "Winter event" in Screens.texts(main) }
        // Clicking the event title must start the in-app web view, with title and webViewUrl taken
        // from eventInfo.
        val started = main.clickAndAwaitStart("Winter event")
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals("Winter event", started.getStringExtra("title"))
        assertEquals(page, started.getStringExtra("webViewUrl"))
    }

    @Test
    fun pointIsClaimedWithoutPopupAfterAgreeingToAllOnTheWalletTerms() {
        // The wallet is not started on the server here, so wallet_start shows, and clicking it
        // opens the terms page.
        val main = openWallet()
        val started = main.clickAndAwaitStart(app.getString(R.string.wallet_start))
        val page = Robolectric.buildActivity(WalletTermsActivity::class.java, started).setup().also { opened += it }.get()
        MenuWindows.await { "Service terms" in Screens.texts(page) }
        assertTrue(Screens.click(page, app.getString(R.string.all_agree)))
        // The looper is idled so the screen reflects agree-all before confirm is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(Screens.click(page, app.getString(R.string.confirm)))
        MenuWindows.await { page.isFinishing }
        // Robolectric does not deliver activity results on its own, so the terms page's result
        // code is handed back to Main for the started intent.
        shadowOf(main).receiveResult(started, shadowOf(page).resultCode, null)
        MenuWindows.await { app.getString(R.string.wallet_point, "500") in Screens.texts(main) }
        main.clickLast(app.getString(R.string.wallet_get_point))
        MenuWindows.await { Screens.texts(main).take(1) == listOf(app.getString(R.string.wallet_point, "500")) && app.getString(R.string.wallet_received_point) in Screens.texts(main) }
        // No terms popup may appear, and exactly one claim may be posted.
        assertTrue("Required Wallet point terms" !in MenuWindows.texts())
        assertEquals(1, backend.received.count { it.first == "POST app/wallet/point" })
    }

    @Test
    fun pointRefusedForItsTermsIsClaimedOnceThePopupAgreesToThem() {
        startWalletOnServer()
        // the member declined the wallet point terms (T-11) earlier
        Windows.call("${backend.url}members/terms/agree", """{"termsList":[{"termsId":"T-11","termsYn":"N"}]}""")
        backend.walletRewards += earnedPoint("GET")
        val main = openStartedWallet()
        MenuWindows.await { app.getString(R.string.wallet_point, "300") in Screens.texts(main) }
        main.clickLast(app.getString(R.string.wallet_get_point))
        MenuWindows.await { "Required Wallet point terms" in MenuWindows.texts() }
        // the box beside the terms' title, which opens the terms' page
        assertTrue(MenuWindows.clickLastUnlabelled())
        MenuWindows.frames()
        assertTrue(MenuWindows.click(app.getString(R.string.confirm)))
        // Confirming must record T-11 as Y on the server before the second claim is tried.
        MenuWindows.await { backend.agreedTerms["T-11"] == "Y" }
        main.clickLast(app.getString(R.string.wallet_get_point))
        // After the second click, the claimed 300 points lead the screen.
        MenuWindows.await { Screens.texts(main).take(1) == listOf(app.getString(R.string.wallet_point, "300")) }
    }

    @Test
    fun offerwallTermsDeclinedAreAskedForBeforeTheOfferwallOpens() {
        startAdServer()
        // the member declined the offerwall terms (sub-term T-14) earlier
        Windows.call("${backend.url}members/terms/agree", """{"termsList":[{"termsId":"T-14","termsYn":"N"}]}""")
        val main = openWallet()
        // A plain click is used instead of clickAndAwaitStart, because the terms popup shows
        // before any activity starts.
        assertTrue(Screens.click(main, app.getString(R.string.wallet_get_point)))
        MenuWindows.await { "Offerwall ad terms" in MenuWindows.texts() }
        assertTrue(MenuWindows.click("Offerwall ad terms"))
        MenuWindows.frames()
        assertTrue(MenuWindows.click(app.getString(R.string.confirm)))
        MenuWindows.await { shadowOf(main).peekNextStartedActivity() != null }
        // T-14 must be agreed on the server by the time the offerwall starts.
        assertEquals("Y", backend.agreedTerms["T-14"])
        val list = openOfferwall(shadowOf(main).nextStartedActivity).findViewById<RecyclerView>(NsR.id.rv_list)
        MenuWindows.await { (list.adapter?.itemCount ?: 0) > 0 }
    }
}
