/*
 * Tests ServiceInfoActivity, opened with an extension type, an image url and a device uuid. open
 * waits until the reward button's label is on screen. started waits for the next intent the
 * activity queues and consumes it. storeList enables GPS, sets the device location and taps reward
 * so the partner store list loads. The last two tests build on storeList to check the search count
 * and the dial and route intents for one store.
 */
package com.pritabex.dartnbiot.presentation.serviceinfo

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.Windows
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

/** The service information screen (J58 service image and buttons, J59 extend, J60 partner stores, J61 call / route) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceInfoActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /** Opened as MainActivity.openServiceInfo opens it. */
    private fun open(extensionType: String = "30"): ServiceInfoActivity {
        val intent = Intent(app, ServiceInfoActivity::class.java)
            .putExtra("extensionType", extensionType)
            .putExtra("imgUrl", "${backend.url}media/DC-0001/extension.png")
            .putExtra("uuid", "DC-0001")
        val activity = Robolectric.buildActivity(ServiceInfoActivity::class.java, intent).setup().get()
        // The reward label marks that the page and its buttons have rendered.
        awaitOnMainLooper { app.getString(R.string.service_reward) in Windows.texts() }
        return activity
    }

    private fun ServiceInfoActivity.started(): Intent {
        // peek waits without consuming; nextStartedActivity removes the intent, so a second call
        // sees the next one.
        awaitOnMainLooper { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theServicePageShowsTheButtonsItsTypeAllows() {
        open("30")
        // With type 30, both the reward and the extend buttons are shown.
        assertTrue(Windows.texts().containsAll(listOf(app.getString(R.string.service_reward), app.getString(R.string.service_extention))))
    }

    @Test
    fun extendOpensThePageTheServerNamesInTheBrowser() {
        val activity = open()
        assertTrue(Windows.click(app.getString(R.string.service_extention)))
        val browser = activity.started()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The browser opens the backend's web page named by the device uuid.
        assertEquals("${backend.url}web/DC-0001", browser.dataString)
    }

    /** The store list around Seoul City Hall (the seed's partner stores there), GPS on. */
    private fun storeList(): ServiceInfoActivity {
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = open()
        // The device is placed at 37.5665, 126.9780 before reward is tapped, so the store search
        // runs from there.
        Screens.locate(activity, 37.5665, 126.9780)
        assertTrue(Windows.click(app.getString(R.string.service_reward)))
        awaitOnMainLooper { "Partner Wash" in Windows.texts() }
        return activity
    }

    @Test
    fun rewardShowsThePartnerStoresAround() {
        storeList()
        // poiSearches records each search request; exactly one means the list loaded with a single
        // search.
        assertEquals(1, backend.poiSearches.size)
    }

    @Test
    fun aStoreIsCalledAndRoutedTo() {
        val activity = storeList()
        assertTrue(Windows.click("0212345678"))
        val dial = activity.started()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0212345678", dial.dataString)
        // clickAfter targets the element following the phone number, the route control.
        assertTrue(Windows.clickAfter("0212345678"))
        val route = activity.started()
        assertEquals(Intent.ACTION_VIEW, route.action)
        // request_air_web is a format resource filled with the URL-encoded store name and the
        // values 163089, 529700 and 7 that the page passes for Partner Wash.
        assertEquals(app.getString(R.string.request_air_web, Uri.encode("Partner Wash"), "163089", "529700", "7"), route.dataString)
    }
}
