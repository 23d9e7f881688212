package com.talrevia.mapsdk

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.pritabex.dartnbiot.backend.BackendStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings page's view model against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn.startForApp()
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(BaseApiClient.BASE_URL_PROPERTY)
    }

    private fun awaitOnMainLooper(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("request did not finish", done())
    }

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
