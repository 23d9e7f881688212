/*
 * Writes two push flags into AppPrefs and sends settings with requestModifySettings through a
 * SettingsStore over the same context. It then loads the settings back and takes the first value
 * of observeState. The read-back expects the N and Y written to the prefs, so the prefs must be
 * set before the store is created and sent.
 */
package com.talrevia.mapsdk

import android.content.Context
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings page's view model against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest : StandInTest() {
    @Test
    fun pushTogglesAreSentAndReadBackOnOpen() {
        val context: Context = RuntimeEnvironment.getApplication()
        AppPrefs.putString(context, AppPrefs.pushYnKey, "N")
        AppPrefs.putString(context, AppPrefs.parkingWarningNotiKey, "Y")
        val vm = SettingsViewModel()

        var sent = false
        vm.requestModifySettings("uuid-settings", SettingsStore(context)) { sent = true }
        awaitOnMainLooper { sent }

        val load = vm.requestGetSettings("uuid-settings")
        awaitOnMainLooper { load.isCompleted }
        val settings = runBlocking { vm.observeState().first() }
        assertEquals(false, settings.isEnabledAllPush)
        assertTrue(settings.isEnabledParkingWarningPush)
    }
}
