/*
 * Opens LiveHistoryActivity for DC-0001 with the same signed-in prefs as the live tests, and
 * checks that a row checked in edit mode is deleted from the backend, the screen and the view
 * model, while the other row stays. The steps have to follow in order: the top-right icon enters
 * edit mode and shows Delete, a row is then checked, Delete asks for confirmation in a separate
 * window, and only OK removes the row.
 */
package com.pritabex.dartnbiot.presentation.live

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.Screens
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MapHistoryViewModel
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.UiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The live history list on the map (J36: the list, deleting checked rows in edit mode after the confirmation). */
@RunWith(RobolectricTestRunner::class)
class LiveHistoryActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    @Test
    fun aRowCheckedInEditModeIsDeletedAfterTheConfirmation() {
        val intent = Intent(app, LiveHistoryActivity::class.java).putExtra("uuid", "DC-0001")
        val activity = Robolectric.buildActivity(LiveHistoryActivity::class.java, intent).setup().get()
        // The backend holds two entries for this dash cam, and both must be listed before edit
        // mode starts.
        awaitOnMainLooper { Screens.texts(activity).containsAll(listOf("Sejong-daero 110, Seoul", "Teheran-ro 152, Seoul")) }

        assertTrue(IconTaps.topRight(activity))
        awaitOnMainLooper { "Delete" in Screens.texts(activity) }
        assertTrue(Screens.click(activity, "Sejong-daero 110, Seoul"))
        assertTrue(Screens.click(activity, "Delete"))
        awaitOnMainLooper { "OK" in IconTaps.windowTexts() }
        assertTrue(IconTaps.clickInWindows("OK"))

        val vm = ViewModelProvider(activity)[MapHistoryViewModel::class.java]
        // Waits on both the backend and the screen, so the checks below read the state after the
        // delete.
        awaitOnMainLooper { backend.isRemoved("L-101") && "Sejong-daero 110, Seoul" !in Screens.texts(activity) }
        // The cast throws if the state is not Success, for example while it is still loading.
        assertEquals(listOf("L-102"), (vm.historyState.value as UiState.Success).data.map { it.logId })
        // L-102 must stay, so only the checked row is removed.
        assertTrue(!backend.isRemoved("L-102"))
    }
}
