package com.pritabex.dartnbiot.presentation.home

import android.content.Intent
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxManageActivity
import com.pritabex.dartnbiot.presentation.live.LiveActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.main.MainWindows
import com.pritabex.dartnbiot.presentation.mydrive.MyDriveActivity
import com.pritabex.dartnbiot.presentation.parking.ParkingPositionActivity
import com.pritabex.dartnbiot.presentation.shockhistory.ShockHistoryFragment
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MainRequestType
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The Home tab against the stand-in, each job a class and so a JVM of its own (the app's singletons and Compose's frame clock outlive a test): J24 dashboard, J25 no device, J26 live, J27 last parking, J28a safety score, J29 monthly report, J30 FMS, J31 driver service, J32 shock-history tab, J34 home popup, J33 my blackbox, J17 remote command, J18 charge, J19 power off. */

@Config(qualifiers = "w411dp-h1600dp")
abstract class HomeTab : StandInTest() {
    protected val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = MainWindows.signIn(backend.clientKey)

    protected fun startOnHome(): MainActivity = MainWindows.startOnHome()

    protected fun MainActivity.started(): Intent {
        MainWindows.await { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }


}

/** J24 the Home dashboard shows the selected dash cam and its cards, its Live, Last parking spot and SOS buttons readable in a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DashboardShowsTheDashCamAndItsCardsTest : HomeTab() {
    @Test
    fun dashboardShowsTheDashCamAndItsCards() {
        val main = startOnHome()
        MainWindows.await { MainWindows.texts().containsAll(listOf("My car", "Your car is safe.", "Live", "Last parking spot", "87", "Monthly", "Fleet service", "Driver service")) }
        assertEquals("DC-0001", main.viewModel.getMainState()?.dongle?.uuid)
        val png = Screens.png(main, "home")
        listOf("Live", "Last parking spot", "SOS").forEach { assertTrue(it, Screens.ink(main, png, it) > 0) }
    }
}

/** J25 without a dash cam Home opens blackbox management. */
@RunWith(RobolectricTestRunner::class)
class WithoutADashCamHomeOpensBlackboxManagementTest : HomeTab() {
    @Test
    fun withoutADashCamHomeOpensBlackboxManagement() {
        AppPrefs.removePref(app, AppPrefs.uuidKey)
        val main = MainWindows.start()
        MainWindows.await { MainWindows.click("Dash cam registration") }
        assertEquals(BlackboxManageActivity::class.java.name, main.started().component?.className)
    }
}

/** J26 Live opens the live view of a parked dash cam. */
@RunWith(RobolectricTestRunner::class)
class LiveOpensTheLiveViewOfAParkedDashCamTest : HomeTab() {
    @Test
    fun liveOpensTheLiveViewOfAParkedDashCam() {
        val main = startOnHome()
        assertTrue(MainWindows.click("Live"))
        val live = main.started()
        assertEquals(LiveActivity::class.java.name, live.component?.className)
        assertEquals("105", live.getStringExtra("chargeCode"))
        assertEquals("PARKING", live.getStringExtra("driveStatus"))
        assertEquals("3", live.getStringExtra("livehistorycount"))
    }
}

/** J27 the last parking spot opens the parking position. */
@RunWith(RobolectricTestRunner::class)
class LastParkingOpensTheParkingPositionTest : HomeTab() {
    @Test
    fun lastParkingOpensTheParkingPosition() {
        val main = startOnHome()
        assertTrue(MainWindows.click("Last parking spot"))
        val parking = main.started()
        assertEquals(ParkingPositionActivity::class.java.name, parking.component?.className)
        assertEquals("105", parking.getStringExtra("chargeCode"))
        assertTrue(parking.hasExtra("parkingHistoryInfo"))
    }
}

/** J28a the safety score opens its page. */
@RunWith(RobolectricTestRunner::class)
class SafetyScoreOpensItsPageTest : HomeTab() {
    @Test
    fun safetyScoreOpensItsPage() {
        val main = startOnHome()
        assertTrue(MainWindows.click("Safety score"))
        val page = main.started()
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals(backend.url + "web/safety/DC-0001", page.getStringExtra("webViewUrl"))
        assertFalse(page.hasExtra("toastMessage"))
    }
}

/** J29 the monthly card opens the monthly report. */
@RunWith(RobolectricTestRunner::class)
class MonthlyCardOpensTheMonthlyReportTest : HomeTab() {
    @Test
    fun monthlyCardOpensTheMonthlyReport() {
        val main = startOnHome()
        assertTrue(MainWindows.click("Monthly"))
        val report = main.started()
        assertEquals(MyDriveActivity::class.java.name, report.component?.className)
        assertEquals(backend.url + "web/report/DC-0001/202611", report.getStringExtra("monthlyReportUrl"))
        assertEquals("202611", report.getStringExtra("monthlyReportYearMonth"))
        assertEquals("NB-0001", report.getStringExtra("nbiotId"))
    }
}

/** J30 the fleet service opens its site (in the app's web view). */
@RunWith(RobolectricTestRunner::class)
class FleetServiceOpensItsSiteTest : HomeTab() {
    @Test
    fun fleetServiceOpensItsSite() {
        val main = startOnHome()
        assertTrue(MainWindows.click("Fleet service"))
        val site = main.started()
        assertEquals(WebViewActivity::class.java.name, site.component?.className)
        assertEquals(backend.url + "web/fms/DC-0001", site.getStringExtra("webViewUrl"))
    }
}

/** J31 the driver service is approved, then its join page opens. */
@RunWith(RobolectricTestRunner::class)
class DriverServiceIsApprovedThenItsJoinPageOpensTest : HomeTab() {
    @Test
    fun driverServiceIsApprovedThenItsJoinPageOpens() {
        val main = startOnHome()
        assertTrue(MainWindows.click("Driver service"))
        MainWindows.await { MainWindows.click("Approve") }
        val page = main.started()
        assertEquals("Y", AppPrefs.getString2(app, AppPrefs.approveChauffeurKey))
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("webViewUrl")!!.startsWith(backend.url + "web/DC-0001?lat="))
    }
}

/** J32 the shock card goes to the shock-history tab. */
@RunWith(RobolectricTestRunner::class)
class ShockCardGoesToTheShockHistoryTabTest : HomeTab() {
    @Test
    fun shockCardGoesToTheShockHistoryTab() {
        val main = startOnHome()
        assertTrue(MainWindows.click { "Shock history" in it && it.any { t -> t.endsWith("new shocks") } })
        MainWindows.await {
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is ShockHistoryFragment }
        }
    }

}



/** J34 the smart high temperature popup turns the setting on (a remote command). */
@RunWith(RobolectricTestRunner::class)
class HighTemperaturePushAsksToTurnTheSettingOnTest : HomeTab() {
    @Test
    fun highTemperaturePushAsksToTurnTheSettingOn() {
        startOnHome()
        MainWindows.newIntent("action" to "com.pritabex.dartnbiot.ACTION_SMART_HIGH_TEMPERATURE_NOTIFICATION", "uuid" to "DC-0001", "code" to MainRequestType.REFRESH.code)
        MainWindows.await { "The car is too hot. The dash cam turned off." in MainWindows.texts() }
        assertTrue(MainWindows.click("Yes"))
        MainWindows.await { backend.remoteCommands.isNotEmpty() }
        assertEquals("SMART_HIGH_TEMPERATURE", backend.remoteCommands.single()["command"]?.jsonPrimitive?.content)
    }
}

/** Home's dash cam header opens My blackbox (the route in Home's nav host) and waits for its remote settings. */
private fun openMyBlackbox() {
    assertTrue(MainWindows.click("My car"))
    MainWindows.await { "Remote settings" in Windows.texts() }
}

/** J33 My blackbox shows the dash cam, its remote settings (asked for with its charge code) and power off. */
@RunWith(RobolectricTestRunner::class)
class MyBlackboxShowsTheRemoteSettingsTest : HomeTab() {
    @Test
    fun myBlackboxShowsTheRemoteSettings() {
        startOnHome()
        openMyBlackbox()
        assertTrue(Windows.texts().containsAll(listOf("My dash cam", "My car", "In use", "Voice", "Volume", "ADAS alerts", "Record", "Dash cam off")))
        val charge = backend.received.last { it.first == "POST app/remote/charge" }.second
        assertEquals("DC-0001", charge["uuid"]?.jsonPrimitive?.content)
        assertEquals("105", charge["chargeCode"]?.jsonPrimitive?.content)
    }
}

/** J17 a remote setting on My blackbox is sent to the dash cam (app/remote/command). */
@RunWith(RobolectricTestRunner::class)
class RemoteSettingIsSentToTheDashCamTest : HomeTab() {
    @Test
    fun remoteSettingIsSentToTheDashCam() {
        startOnHome()
        openMyBlackbox()
        assertTrue(Windows.click("Voice"))
        MainWindows.await { backend.remoteCommands.isNotEmpty() }
        val command = backend.remoteCommands.single()
        assertEquals("VOICE_RECORD", command["command"]?.jsonPrimitive?.content)
        assertEquals("DC-0001", command["uuid"]?.jsonPrimitive?.content)
    }
}

/** J18 a manual record starts recording and asks for the dash cam's charge (app/remote/charge). */
@RunWith(RobolectricTestRunner::class)
class ManualRecordAsksForTheChargeTest : HomeTab() {
    @Test
    fun manualRecordAsksForTheCharge() {
        val main = startOnHome()
        openMyBlackbox()
        MainWindows.await { backend.received.any { it.first == "POST app/remote/charge" } }
        val before = backend.received.count { it.first == "POST app/remote/charge" }
        val toasts = MainWindows.toasts(main)
        assertTrue(Windows.click("Record"))
        MainWindows.await { "Recording started." in toasts && backend.received.count { it.first == "POST app/remote/charge" } > before }
        assertEquals("RECORD", backend.remoteCommands.single()["command"]?.jsonPrimitive?.content)
        assertEquals("105", backend.received.last { it.first == "POST app/remote/charge" }.second["chargeCode"]?.jsonPrimitive?.content)
    }
}

/** J19 My blackbox's power off, confirmed in Home's popup, turns the dash cam off (app/blackbox/off). */
@RunWith(RobolectricTestRunner::class)
class PowerOffTurnsTheDashCamOffTest : HomeTab() {
    @Test
    fun powerOffTurnsTheDashCamOff() {
        val main = startOnHome()
        openMyBlackbox()
        val toasts = MainWindows.toasts(main)
        assertTrue(Windows.click("Dash cam off"))
        MainWindows.await { "Turn off the dash cam?" in Windows.texts() }
        assertTrue(Windows.click("Yes"))
        MainWindows.await { "The dash cam was asked to turn off." in toasts }
        val status = Json.parseToJsonElement(Windows.call("${backend.url}app/device/status?uuid=DC-0001")).jsonObject.getValue("result").jsonObject
        assertEquals("N", status["onOff"]?.jsonPrimitive?.content)
    }
}
