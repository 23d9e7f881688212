/*
 * Claims reward 2 through PointRepository, then opens WalletPointDetailActivity with an
 * earned_point extra and a viewable period of 3 months. The test waits until the server has seen
 * at least two earned-list requests and one used-list request. It then checks that the earned
 * requests covered both the AVAILABLE and UNAVAILABLE filters, that 1,200 is shown, and that no
 * request carried a uuid other than the signed-in one.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import android.content.Intent
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.MenuWindows
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.PointRepository
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.WalletPointRequest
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

/** The wallet point detail (J60w) as the wallet tab opens it (J55): the available, unavailable and used lists are asked for and the claimed point shown. */
@RunWith(RobolectricTestRunner::class)
class WalletPointDetailActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    @Test
    fun detailListsTheEarnedAndUsedPoints() {
        // runBlocking makes the claim finish before the activity is built, so the lists the
        // activity asks for already include it.
        runBlocking { PointRepository().receivePoint(WalletPointRequest("2")) }
        val intent = Intent(app, WalletPointDetailActivity::class.java)
            .putExtra("earned_point", WalletInfo.UserPointInfo(1200, 0, 1, 0))
            .putExtra("viewable_period_month", 3)
        val activity = Robolectric.buildActivity(WalletPointDetailActivity::class.java, intent).setup().get()

        // Waits for two or more earned requests, because the available and unavailable lists are
        // fetched separately.
        MenuWindows.await { backend.received.count { it.first == "GET app/wallet/detail/earned" } >= 2 }
        MenuWindows.await { backend.received.any { it.first == "GET app/wallet/detail/used" } }
        val filters = backend.received.filter { it.first == "GET app/wallet/detail/earned" }.map { it.second["filter"]?.jsonPrimitive?.content }
        // Compared as a set, so the order and any repeats of the two filters do not matter.
        assertEquals(setOf("AVAILABLE", "UNAVAILABLE"), filters.toSet())
        MenuWindows.await { app.getString(R.string.wallet_point, "1,200") in Screens.texts(activity) }
        // Requests without a uuid pass, and any request that has one must carry DC-0001 from
        // signIn.
        assertTrue(backend.received.all { it.second["uuid"]?.jsonPrimitive?.content in setOf(null, "DC-0001") })
    }
}
