package com.talrevia.mapsdk

import android.os.Looper
import com.pritabex.dartnbiot.backend.BackendStandIn
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Base of the tests that run the app's own code against the backend stand-in: it runs for each test. */
abstract class StandInTest {
    protected lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn.startForApp()
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(BaseApiClient.BASE_URL_PROPERTY)
    }

    /** Runs the main looper until [done] holds, for at most thirty seconds (a loaded machine is slow). */
    protected fun awaitOnMainLooper(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("request did not finish", done())
    }

    protected fun Job.awaitOnMainLooper() = awaitOnMainLooper { isCompleted }

    /** Runs the main looper until the view model's request has hidden its progress again. */
    protected fun BaseViewModel2.awaitRequest() {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        } while (progressState.value != ProgressState.Hidden && System.currentTimeMillis() < deadline)
        assertEquals("request did not finish", ProgressState.Hidden, progressState.value)
    }
}
