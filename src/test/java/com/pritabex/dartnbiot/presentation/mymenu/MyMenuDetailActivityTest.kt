/*
 * Exercises MyMenuDetailActivity for several RewardType tabs against the backend inherited from
 * StandInTest. Each test first signs in by writing the backend's client key, an auth token and a
 * device uuid to AppPrefs. The my-menu data is fetched through MyMenuViewModel and handed to the
 * activity in its intent. Clicks go through MenuWindows, and outcomes are checked through started
 * intents, the clipboard, the activity result, and backend.received. Entries in backend.received
 * pair a method-and-path string with a JSON body.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.MenuWindows
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.MyMenuViewModel
import com.talrevia.mapsdk.PointRepository
import com.talrevia.mapsdk.RewardType
import com.talrevia.mapsdk.StandInTest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * My menu's detail page as MainActivity.openMyMenuDetail starts it, on the my-menu answer of the stand-in:
 * J73 point service (stop, go to wallet), J74 membership coupons (filter, barcode), J76 partner stores,
 * J77 referral code (copy, share), J78 FMS link (revoke).
 */
@RunWith(RobolectricTestRunner::class)
class MyMenuDetailActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    private fun myMenu(): MyMenuInfo {
        var info: MyMenuInfo? = null
        // requestMyMenu reports through a callback, so the result is captured in a local and
        // MenuWindows.await polls until it is set; the !! below relies on that wait having
        // succeeded.
        MyMenuViewModel().requestMyMenu(null) { info = it }
        MenuWindows.await { info != null }
        return info!!
    }

    /**
     * info defaults to a fresh my-menu fetch, evaluated anew on each call; the FMS test passes a
     * modified copy instead. The dongle list extra is always empty here.
     */
    private fun start(type: RewardType, info: MyMenuInfo = myMenu()): MyMenuDetailActivity {
        val intent = Intent(app, MyMenuDetailActivity::class.java)
            .putExtra("myMenuDetailType", type)
            .putExtra("myMenuInfo", info)
            .putExtra("dongleList", ArrayList<Any>())
        return Robolectric.buildActivity(MyMenuDetailActivity::class.java, intent).setup().get()
    }

    /**
     * The wait comes first because dialogs and lists may render after the click that opens them;
     * the assert then fails if no view with the label was clicked.
     */
    private fun MyMenuDetailActivity.clickWhenShown(text: String) {
        MenuWindows.await { text in MenuWindows.texts() }
        assertTrue(MenuWindows.click(text))
    }

    @Test
    fun stoppingThePointServiceRevokesItAndOffersTheWallet() {
        // The wallet is started on the backend before the page opens, so the point service is in
        // use when the stop entry is clicked.
        runBlocking { PointRepository().startWallet() }
        val activity = start(RewardType.INAVI_POINT)
        activity.clickWhenShown(app.getString(R.string.conre_use_stop_inavi_point))
        activity.clickWhenShown(app.getString(R.string.conre_stop_use))
        MenuWindows.await { app.getString(R.string.conre_go_wallet) in Screens.texts(activity) }
        // Only the method-and-path half of each received pair is checked; the body is not
        // inspected here.
        assertTrue(backend.received.any { it.first == "POST app/wallet/revoke" })
    }

    @Test
    fun goToWalletClosesWith995() {
        val activity = start(RewardType.INAVI_POINT)
        activity.clickWhenShown(app.getString(R.string.conre_go_wallet))
        // MyMenuFragmentTest feeds this same code 995 back to MainActivity and expects the wallet
        // tab to be selected.
        assertEquals(995, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun couponsFilterByStatusAndTheBarcodeOpensWithTheMemberNumber() {
        val activity = start(RewardType.MEMBERSHIP_SERVICE)
        // Both coupons of the backend's my-menu answer are listed before filtering; after
        // AVAILABLE only Car wash remains, so Oil change is the one with another status.
        MenuWindows.await { Screens.texts(activity).containsAll(listOf("Car wash", "Oil change")) }

        // changeCouponFilter is called on the activity directly rather than through a filter
        // control.
        activity.changeCouponFilter(com.talrevia.mapsdk.CouponStatus.AVAILABLE)
        MenuWindows.await { "Oil change" !in Screens.texts(activity) }
        assertTrue("Car wash" in Screens.texts(activity))

        activity.clickWhenShown(app.getString(R.string.conre_barcode))
        // nextStartedActivity removes the intent from the queue, so each later call reads the next
        // one in start order.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MembershipBarcodeActivity::class.java.name, started.component?.className)
        assertEquals("1234567890", started.getStringExtra("barcodeNumber"))
    }

    @Test
    fun usingACouponListsThePartnerStoresAroundAndCallsOne() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is enabled in the shadow LocationManager before the activity is built; no location
        // fix is set, and the list shows a count of 0.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = start(RewardType.MEMBERSHIP_SERVICE)
        activity.clickWhenShown(app.getString(R.string.conre_use))
        // conre_store_count is a format string; formatted with 0, it gives the empty-list count
        // text.
        MenuWindows.await { String.format(app.getString(R.string.conre_store_count), 0) in Screens.texts(activity) }

        var stores: Int? = null
        // runNearbySearch takes a success callback with the store list and a failure callback; -1
        // marks failure, so the assert below tells an empty result apart from an error.
        activity.runNearbySearch({ stores = it.size }, { stores = -1 })
        MenuWindows.await { stores != null }
        assertEquals(0, stores)
        assertTrue(backend.received.any { it.first == "POST sire/searchPoiAround" })

        // ButtonClickHandler is invoked directly with a Call target; the phone number becomes a
        // tel: URI on an ACTION_DIAL intent.
        ButtonClickHandler(activity).invoke(NavigationTarget.Call("0212345678"))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0212345678", dial.dataString)
    }

    @Test
    fun referralCodeIsCopiedAndShared() {
        val activity = start(RewardType.RECOMMENDER_CODE)
        activity.clickWhenShown(app.getString(R.string.conre_recommender_code_copy))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // toString on a nullable text gives the string "null" when no clip exists, so a missing
        // clip fails the equality instead of throwing.
        assertEquals("RC-2468", clipboard.primaryClip?.getItemAt(0)?.text.toString())

        activity.clickWhenShown(app.getString(R.string.conre_share))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("RC-2468", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun connectedFmsLinkIsRevoked() {
        // The fetched data is copied with fmsInfo.isConnected forced true, so the page opens in
        // its connected state whatever the backend answered.
        val info = myMenu().let { it.copy(fmsInfo = it.fmsInfo.copy(isConnected = true)) }
        val activity = start(RewardType.FMS, info)
        activity.clickWhenShown(app.getString(R.string.conre_disconnect))
        activity.clickWhenShown(app.getString(R.string.conre_revoke))
        MenuWindows.await { app.getString(R.string.conre_connect) in Screens.texts(activity) }
        // single fails if the approve request was sent zero times or more than once; type D marks
        // the revoke, while MyMenuFragmentTest expects C on connect.
        val approve = backend.received.single { it.first == "POST members/fms/approve" }.second
        assertEquals("D", approve["type"]?.jsonPrimitive?.content)
    }
}
