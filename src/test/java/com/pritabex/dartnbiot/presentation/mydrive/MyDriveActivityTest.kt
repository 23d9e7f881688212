package com.pritabex.dartnbiot.presentation.mydrive

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.Screens
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.DriveDailyInfo
import com.talrevia.mapsdk.DriveHistoryViewModel
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.ToastState
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.talrevia.mapsdk.style.shapes.InvRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** My drives (J35 the daily and monthly calendar on the map, J35b the monthly report page, J35c the drive detail with its ADAS events, J35d deleting drives). */
@RunWith(RobolectricTestRunner::class)
class MyDriveActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /** Started as the home drive card starts it for a day with drives. */
    private fun startOn(date: String): MyDriveActivity {
        val intent = Intent(app, MyDriveActivity::class.java).putExtra("date", date).putExtra("nbiotId", "NB-0001")
        val activity = Robolectric.buildActivity(MyDriveActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity)[DriveHistoryViewModel::class.java]
        awaitOnMainLooper { vm.T().value is UiState.Success && "2 drives" in Screens.texts(activity) }
        return activity
    }

    @Test
    fun theDaysDrivesListAndTheFirstRouteIsDrawnThenTheMonthIsClustered() {
        val activity = startOn("20261216")
        val vm = ViewModelProvider(activity)[DriveHistoryViewModel::class.java]
        assertEquals(listOf("D-401", "D-402"), (vm.T().value as UiState.Success<List<DriveDailyInfo>>).data.map { it.drivingId })
        val map = IconTaps.map(activity)!!
        awaitOnMainLooper { map.shapes.any { it is InvRoute } }

        assertTrue(Screens.click(activity, "Monthly"))
        awaitOnMainLooper { map.shapes.none { it is InvRoute } && map.shapes.any { it is InvMarker } }
        assertEquals(18.0, map.maxZoom, 1e-9)
    }

    @Test
    fun theMonthlyReportPageLoadsForTheMonthAndTheDongle() {
        val intent = Intent(app, MyDriveActivity::class.java)
            .putExtra("date", "")
            .putExtra("monthlyReportUrl", "${backend.url}web/report")
            .putExtra("monthlyReportYearMonth", "202612")
            .putExtra("nbiotId", "NB-0001")
        val activity = Robolectric.buildActivity(MyDriveActivity::class.java, intent).setup().get()
        awaitOnMainLooper { webView(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
        val web = webView(activity.window.decorView)!!
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("${backend.url}web/report?nbiotId=NB-0001&yearMonth=202612", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun allDrivesAreDeletedAfterTheConfirmation() {
        val intent = Intent(app, MyDriveEditActivity::class.java).putExtra("drivingId", "D-401")
        val edit = Robolectric.buildActivity(MyDriveEditActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(edit)[DriveHistoryViewModel::class.java]
        awaitOnMainLooper { "All" in Screens.texts(edit) }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(Screens.click(edit, "All"))
        assertTrue(Screens.click(edit, "Delete"))
        awaitOnMainLooper { "OK" in IconTaps.windowTexts() }
        assertTrue(IconTaps.clickInWindows("OK"))
        awaitOnMainLooper { shadowOf(edit).resultCode == Activity.RESULT_OK }
        var all: List<DriveDailyInfo>? = null
        vm.fetchAllMyDrive("DC-0001") { all = it }
        awaitOnMainLooper { all != null }
        assertEquals(emptyList<DriveDailyInfo>(), all)
    }

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }
}
