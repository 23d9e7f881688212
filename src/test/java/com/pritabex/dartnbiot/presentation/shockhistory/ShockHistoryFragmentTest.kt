package com.pritabex.dartnbiot.presentation.shockhistory

import androidx.lifecycle.ViewModelProvider
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.ToastState
import com.talrevia.mapsdk.UiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The shock history tab of MainActivity (J39 the event list and its badge, J40 deleting events in edit mode). */
@RunWith(RobolectricTestRunner::class)
class ShockHistoryFragmentTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    private fun fragment(main: MainActivity) =
        main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ShockHistoryFragment>().firstOrNull()

    /** Opens the tab as the member does: the bottom bar's "Shock history". */
    private fun openTab(): Pair<MainActivity, MainViewModel> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper { "My car" in Screens.texts(main) }
        Screens.click(main, "Shock history")
        val vm = ViewModelProvider(main)[MainViewModel::class.java]
        awaitOnMainLooper { fragment(main) != null && vm.getHistoryListState().value is UiState.Success }
        return main to vm
    }

    private fun shownLogIds(vm: MainViewModel) = (vm.getHistoryListState().value as UiState.Success).data.items.map { it.logId }

    @Test
    fun theTabLoadsTheDashCamsShockEventsAndClearsItsBadge() {
        val (_, vm) = openTab()
        assertEquals(listOf("S-301", "S-302"), shownLogIds(vm))
        assertFalse(vm.shockHistoryBadge.value)
    }

    @Test
    fun eventsDeletedInEditModeLeaveTheServerAndTheList() {
        val (main, vm) = openTab()
        val tab = fragment(main)!!
        tab.setEditMode(true)
        main.removeShockHistory(listOf("S-302"))
        awaitOnMainLooper { shownLogIds(vm) == listOf("S-301") }
        assertFalse(tab.isEditMode())
        assertEquals(ToastState.Show::class, vm.toastState.value::class)
        assertEquals("History removed.", (vm.toastState.value as ToastState.Show).message)

        main.refreshShockHistory()
        awaitOnMainLooper { vm.progressState.value == com.talrevia.mapsdk.ProgressState.Hidden }
        assertEquals(listOf("S-301"), shownLogIds(vm))
    }
}
