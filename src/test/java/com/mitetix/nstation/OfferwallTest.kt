/*
 * Robolectric tests that run the offerwall list, its detail and landing pages, the install reward,
 * the ad carousel and the inquiry form against a local ad server seeded from
 * stubs/adserver-campaigns.json. Before each test the server starts, the SDK is initialised and
 * both preferred hosts get the server's URL. After each test the server stops. Replies come back
 * off the main thread, so every wait goes through waitFor, which idles the main looper between
 * checks. point() turns the SDK's callback balance query into a blocking call that the reward
 * tests poll.
 */
package com.mitetix.nstation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.RadioButton
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitetix.nstation.adserver.AdServer
import com.mitetix.nstation.ui.activity.BenefitsReceivedActivity
import com.mitetix.nstation.ui.activity.DetailActivity
import com.mitetix.nstation.ui.activity.NStationActivity
import com.mitetix.nstation.ui.activity.RequestActivity
import com.mitetix.nstation.ui.activity.WebViewActivity
import com.mitetix.nstation.ui.control.AdCarouselPagerView
import com.talrevia.mapsdk.AdCarouselFragment
import com.talrevia.mapsdk.NStationSdk
import com.talrevia.mapsdk.PointCallback
import com.talrevia.mapsdk.R
import com.talrevia.mapsdk.SdkEntry
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OfferwallTest {
    private lateinit var server: AdServer
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // The stub path is relative to the working directory, so the tests expect to run from the
        // module root.
        server = AdServer(File("stubs/adserver-campaigns.json").readText()).start()
        NStationSdk.init(app, 1, 10, 20, "user-1")
        SdkEntry.savePreferredHosts(app, server.url, server.url)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperatorName("Carrier")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Checks once before looping, so a condition already met returns at once. Otherwise it sleeps
     * 20 ms, idles the looper and checks again until 10 s pass, then fails through assertTrue. A
     * condition first met on the third check returns after about 40 ms.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        var met = condition()
        while (!met && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Robolectric's main looper is paused, so callbacks posted to it run only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle()
            met = condition()
        }
        assertTrue(met)
    }

    private fun openOfferwall(): Pair<NStationActivity, RecyclerView> {
        // setup() drives create, start and resume; the rows arrive later, which is why the next
        // step waits for a non-empty adapter.
        val activity = Robolectric.buildActivity(NStationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        layOut(list)
        return activity to list
    }

    /**
     * An exact 1080x1920 measure and layout gives the list bound rows that
     * findViewHolderForAdapterPosition can return.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /**
     * Robolectric removes each intent it returns, so a second call sees only activities started
     * after the first.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The error branch also stores a non-null text, so the inner wait ends either way. An outer
     * check such as point() == "50" then just fails and is retried by its own waitFor.
     */
    private fun point(): String {
        var point: String? = null
        NStationSdk.getPoint(object : PointCallback {
            override fun onPoint(point1: String) { point = point1 }
            override fun onError(message: String) { point = "error $message" }
        })
        waitFor { point != null }
        return point!!
    }

    @Test
    fun offerwallListsTargetedCampaignsWithTheirTotalAndFiltersByChip() {
        val (activity, list) = openOfferwall()
        // 104 targets an app that is not installed; 105 is a purchase (CPS) campaign, kept apart.
        assertEquals(3 + 1, list.adapter!!.itemCount)
        // single() also asserts that exactly one bottom sheet was shown when the offerwall opened.
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>().single()
        assertEquals("950 P", sheet.findViewById<TextView>(R.id.tv_popup_coins_value)!!.text.toString())

        // The visit chip leaves one campaign; the +1 matches the extra item in the unfiltered 3 +
        // 1.
        activity.findViewById<View>(R.id.chip_visit).performClick()
        assertEquals(1 + 1, list.adapter!!.itemCount)
        activity.findViewById<View>(R.id.chip_subscribe_sns).performClick()
        // The filter replaced the adapter's rows, so the list is laid out again before its first
        // holder is read.
        layOut(list)
        assertEquals("Follow the dash cam channel",
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun timedLandingPageOfADetailCampaignEarnsItsRewardShownInPointsAndHistory() {
        val (_, list) = openOfferwall()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detailIntent = started()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, detailIntent).setup().get()
        assertEquals("Visit the car care shop", detail.findViewById<TextView>(R.id.tv_name).text.toString())
        val join = detail.findViewById<TextView>(R.id.tv_join)
        // The join button has no listener right after setup, so the test waits for one before
        // clicking.
        waitFor { join.hasOnClickListeners() }

        join.performClick()
        var landing: Intent? = null
        waitFor { started()?.also { landing = it } != null }
        assertEquals(WebViewActivity::class.java.name, landing!!.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, landing).setup().get()
        val webView = page.findViewById<android.webkit.WebView>(R.id.web_view)
        // Robolectric's WebView loads nothing, so the finished-page event is delivered by hand
        // with the URL the intent carries as lurl.
        shadowOf(webView).webViewClient.onPageFinished(webView, landing!!.getStringExtra("lurl"))
        // Advances the paused looper's clock by six seconds, so tasks the page posted with delays
        // up to that run now, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS)

        // The visit earns 50, and spending 20 must leave 50 - 20 = 30. Each balance is read afresh
        // until the server agrees.
        waitFor { point() == "50" }
        NStationSdk.setPointUse("20", object : PointCallback {
            override fun onPoint(point: String) {}
            override fun onError(message: String) {}
        })
        waitFor { point() == "30" }

        val history = Robolectric.buildActivity(BenefitsReceivedActivity::class.java).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { rows.adapter!!.itemCount == 1 }
    }

    @Test
    fun installCampaignJoinsTheAgentAndIsRewardedOnceItsAppIsInstalled() {
        val (_, list) = openOfferwall()
        // The open id is saved before the click, and the server is later expected to have recorded
        // a join under that same id.
        SdkEntry.saveOpenId(app, "open-1")
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var store: Intent? = null
        waitFor { started()?.also { store = it } != null }
        assertEquals(Intent.ACTION_VIEW, store!!.action)
        waitFor { server.agentJoins == listOf("open-1") }

        // installPackage sends no broadcast by itself, so the package-added broadcast with its
        // package: URI follows. Only then is the reward of 300 expected.
        shadowOf(app.packageManager).installPackage(
            android.content.pm.PackageInfo().apply { packageName = "com.example.parking" })
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.parking")))
        waitFor { point() == "300" }
    }

    @Test
    fun inquiryFormChecksPhoneAndEmailBeforeSendingIt() {
        val form = Robolectric.buildActivity(RequestActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.et_name).setText("Kim")
        form.findViewById<EditText>(R.id.et_email).setText("kim@example.com")
        form.findViewById<EditText>(R.id.et_input_inquiry).setText("My reward did not arrive")
        form.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        val send = form.findViewById<View>(R.id.tv_positive)
        // The type is picked in a dialog of radio buttons, found by label rather than position.
        // Confirming it sets the value later sent as cstype.
        form.findViewById<View>(R.id.ll_request_type).performClick()
        val types = ShadowDialog.getLatestDialog()
        val choices = types.findViewById<android.widget.RadioGroup>(R.id.rg_benefits)
        (0 until choices.childCount).map { choices.getChildAt(it) as RadioButton }
            .single { it.text == form.getString(R.string.ns_request_type_participate) }.isChecked = true
        types.findViewById<View>(R.id.tv_confirm).performClick()

        form.findViewById<EditText>(R.id.et_phone_number).setText("0212345678")
        send.performClick()
        assertEquals(form.getString(R.string.ns_not_phone_form), ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.et_phone_number).setText("01012345678")
        form.findViewById<EditText>(R.id.et_email).setText("kim@")
        send.performClick()
        assertEquals(form.getString(R.string.ns_not_email_form), ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.et_email).setText("kim@example.com")
        send.performClick()
        waitFor { server.inquiries.isNotEmpty() }
        assertEquals("01012345678", server.inquiries.single()["tel"])
        assertEquals("Kim", server.inquiries.single()["name"])
        assertEquals("join", server.inquiries.single()["cstype"])
    }

    @Test
    fun adCarouselShowsTargetedCampaignsAndItsMoreLinkOpensTheOfferwall() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its pager view can be looked up on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AdCarouselFragment()).commitNow()
        val pager = host.findViewById<AdCarouselPagerView>(R.id.ad_carousel)
        // The carousel asks for up to 5 campaigns and also shows the purchase campaign.
        waitFor { pager.list.size == 4 }

        host.findViewById<View>(R.id.ln_more).performClick()
        assertEquals(NStationActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun inquiryFormAttachesAPickedImageThatHasNoFilePath() {
        val form = Robolectric.buildActivity(RequestActivity::class.java).setup().get()
        // The provider answers no _data row for this image, only its bytes.
        val image = Uri.parse("content://media/external/images/media/7")
        // The resolver serves only three bytes for this URI, so the form has to read the image
        // through its stream.
        shadowOf(app.contentResolver).registerInputStream(image, java.io.ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        form.findViewById<View>(R.id.iv_attach).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        // The result goes straight to the launcher registered under the picker's request code,
        // with the image URI as data, instead of coming from a picker app.
        form.activityResultRegistry.dispatchResult(pick.requestCode, android.app.Activity.RESULT_OK, Intent().setData(image))
        // One child in the screenshot strip shows that the image was attached.
        assertEquals(1, form.findViewById<android.widget.LinearLayout>(R.id.ll_screenshot).childCount)
    }
}
