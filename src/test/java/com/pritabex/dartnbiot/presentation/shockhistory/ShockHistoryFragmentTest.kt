/*
 * Opens MainActivity, switches to its shock history tab through the bottom bar, and checks four
 * things: the listed events, a reload on each tab switch, deletion in edit mode, and a row opening
 * its detail. Every controller a test builds goes into opened. @After then tears them down in
 * reverse order and lets pending frames run. Tests wait with MenuWindows.await, read screen text
 * through Windows, and count list loads from backend.received.
 */
package com.pritabex.dartnbiot.presentation.shockhistory

import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.StandInTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The shock history tab of MainActivity as the member taps it: J39 the events with their badge cleared and the
 * tabs, J40 events deleted in edit mode, and a row opening its event (J41s).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShockHistoryFragmentTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built in a test; close() tears them down with the newest first.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * The address texts of the two events. openTab only returns once both are shown.
     */
    private val first = "Gangnam-daero 396, Seoul"
    private val second = "Hangang-daero 405, Seoul"

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /** A frame left due when a test ends is dropped with the main looper, and later screens of the JVM stop redrawing. */
    @After
    fun close() {
        // Pause, stop and destroy run each activity down its lifecycle; the reversed order
        // destroys the detail before the MainActivity that started it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Ten 16 ms steps advance the looper by 160 ms, so frames posted during teardown run
        // before the test ends.
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
    }

    /**
     * Counts the GET app/shock requests seen so far. The tab test compares against a baseline
     * rather than an absolute number.
     */
    private fun shockLoads() = backend.received.count { it.first == "GET app/shock" }

    /** Opens the tab as the member does (the bottom bar's "Shock history") and waits for the two seeded events. */
    private fun openTab(): MainActivity {
        // The controller is recorded before any wait, so teardown still destroys it when a wait
        // fails.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
        MenuWindows.await { "My car" in Screens.texts(main) }
        assertTrue(Screens.click(main, "Shock history"))
        MenuWindows.await { Windows.texts().containsAll(listOf(first, second)) }
        return main
    }

    @Test
    fun theTabShowsTheDashCamsShockEventsByTimeAndPlace() {
        val main = openTab()
        assertTrue(Windows.texts().containsAll(listOf("Shock at 2026.12.16 PM 05:45", "Shock at 2026.12.14 AM 08:11")))
        // Showing the tab must leave the view model's badge flag false.
        assertFalse(main.viewModel.shockHistoryBadge.value)
        Screens.png(main, "shock-history-tab")
    }

    @Test
    fun aTabSwitchReloadsTheEvents() {
        val main = openTab()
        // Baseline after the first load. Each switch must add exactly one request, so with a
        // baseline of 1 the count is 2 after Driving and 3 after All.
        val loads = shockLoads()
        assertTrue(Windows.click("Driving"))
        MenuWindows.await { shockLoads() == loads + 1 && first in Windows.texts() }
        assertTrue(Windows.click("All"))
        MenuWindows.await { shockLoads() == loads + 2 && first in Windows.texts() }
    }

    @Test
    fun eventsDeletedInEditModeLeaveTheListAndTheServer() {
        val main = openTab()
        // The top-right icon enters edit mode, where tapping a row selects it and Delete appears.
        assertTrue(IconTaps.topRight(main))
        MenuWindows.await { "Delete" in Windows.texts() }
        assertTrue(Windows.click(first))
        assertTrue(Windows.click(second))
        // Waits until the two selections enable the Delete button, as read from the IconTaps dump.
        MenuWindows.await { Windows.texts().isNotEmpty() && "[Delete] enabled=true" in IconTaps.dump(main) }
        assertTrue(Windows.click("Delete"))
        MenuWindows.await { "Remove the selected items?" in Windows.texts() }
        assertTrue(Windows.click("OK"))
        MenuWindows.await { "No shock history." in Windows.texts() && "History removed." in Windows.texts() }
        // Both events must also be removed in backend, not only from the list.
        assertTrue(backend.isRemoved("S-301") && backend.isRemoved("S-302"))
        assertFalse("Delete" in Windows.texts())
    }

    @Test
    fun aRowOpensItsEventsDetailWithItsImages() {
        val main = openTab()
        assertTrue(Windows.click(first))
        MenuWindows.await { shadowOf(main).peekNextStartedActivity() != null }
        val open = shadowOf(main).nextStartedActivity
        assertEquals(ShockHistoryDetailActivity::class.java.name, open.component?.className)
        assertEquals("S-301", open.getStringExtra("logId"))
        assertEquals("DC-0001", open.getSerializableExtra("mainDongle", MainDongleInfo::class.java)!!.uuid)
        // Added to opened so that teardown destroys it together with the main activity.
        val detail = Robolectric.buildActivity(ShockHistoryDetailActivity::class.java, open).setup().also { opened += it }.get()
        MenuWindows.await { Windows.texts().any { it.endsWith("media/DC-0001/S-301-f.png") } }
        assertTrue(Windows.texts().any { it.endsWith("media/DC-0001/S-301-b.png") })
    }
}
