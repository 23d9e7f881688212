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
import com.pritabex.dartnbiot.Windows
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.DriveDailyInfo
import com.talrevia.mapsdk.DriveHistoryViewModel
import com.talrevia.mapsdk.MyDriveDetailData
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.ToastState
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.talrevia.mapsdk.style.shapes.InvRoute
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

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /**
     * The pages are closed and their last frames run before the next test: the looper's queue is emptied between tests,
     * and a frame still pending then would leave the next test's screens without redraws.
     */
    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
    }

    /** Started as the home drive card starts it for a day with drives. */
    private fun startOn(date: String): MyDriveActivity {
        val intent = Intent(app, MyDriveActivity::class.java).putExtra("date", date).putExtra("nbiotId", "NB-0001")
        val activity = open(MyDriveActivity::class.java, intent)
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
        // the selected drive's distance (the seed's 12,400 m)
        awaitFrames { "12.4km" in Windows.texts() }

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
        val activity = open(MyDriveActivity::class.java, intent)
        awaitOnMainLooper { webView(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
        val web = webView(activity.window.decorView)!!
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("${backend.url}web/report?nbiotId=NB-0001&yearMonth=202612", shadowOf(web).lastLoadedUrl)
    }

    /** Runs the main looper, its clock moving a frame at a time (a screen is laid out on frames), until [done] holds; at most thirty seconds. */
    private fun awaitFrames(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            Thread.sleep(5)
        }
        assertTrue("not shown in time", done())
    }

    @Test
    fun aDrivesDetailShowsItsAdasEventAndTheAddressAndGivesResultOk() {
        val activity = startOn("20261216")
        // The daily list's box is laid out with no height under Robolectric (its "2 drives" handle has empty bounds), so the
        // row's detail arrow can't be tapped: the drive's detail is fetched as openDrivingDetail fetches it and handed on the same way.
        val vm = ViewModelProvider(activity)[DriveHistoryViewModel::class.java]
        var detail: List<com.talrevia.mapsdk.MyDriveDetailData>? = null
        vm.Y("DC-0001", "D-402", true, { detail = it }, {})
        awaitFrames { detail != null }
        MyDriveActivity.detailInfos = detail!!
        MyDriveActivity.adasInfos = detail!!.flatMap { it.g() }
        val open: Intent? = Intent(activity, MyDriveDetailActivity::class.java).putExtra("drivingId", "D-402").putExtra("timeRange", "18:00-18:30")

        val page = open(MyDriveDetailActivity::class.java, open!!)
        awaitFrames {
            IconTaps.map(page)?.shapes?.let { shapes -> shapes.any { it is InvRoute } && shapes.count { it is InvMarker } >= 3 } == true &&
                "Jung-gu Toegye-ro" in Screens.texts(page) && Screens.texts(page).any { "Hangang-daero 405" in it }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun aDriveWithTwoOverSpeedEventsInOneStretchOpensItsDetail() {
        // Two successive points each with an over-speed event: one highlighted stretch for two listed events.
        val overSpeed = MyDriveDetailData.AdasItem("37.5512", "126.9882", "20261216181500", "200", "92", "80", "300", "Seoul Jung-gu Toegye-ro 100")
        MyDriveActivity.detailInfos = listOf(
            MyDriveDetailData("37.5003", "127.0365", "20261216180000", emptyList()),
            MyDriveDetailData("37.5512", "126.9882", "20261216181500", listOf(overSpeed)),
            MyDriveDetailData("37.5600", "126.9800", "20261216182000", listOf(overSpeed.copy(latValue = "37.5600", lngValue = "126.9800"))),
            MyDriveDetailData("37.5665", "126.9780", "20261216183000", emptyList()),
        )
        MyDriveActivity.adasInfos = MyDriveActivity.detailInfos.flatMap { it.g() }
        val intent = Intent(app, MyDriveDetailActivity::class.java).putExtra("drivingId", "D-402").putExtra("timeRange", "18:00-18:30")

        val page = open(MyDriveDetailActivity::class.java, intent)
        awaitFrames { IconTaps.map(page)?.shapes?.any { it is InvRoute } == true }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun allDrivesAreDeletedAfterTheConfirmation() {
        val intent = Intent(app, MyDriveEditActivity::class.java).putExtra("drivingId", "D-401")
        val edit = open(MyDriveEditActivity::class.java, intent)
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
