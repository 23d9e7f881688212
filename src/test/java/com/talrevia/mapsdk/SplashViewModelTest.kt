package com.talrevia.mapsdk

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app start's server calls (J1 app init, J2 push token) through SplashViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest : StandInTest() {
    @Test
    fun appInitHandsOnTheServersClientKeyAndTermsFlag() {
        val done = CountDownLatch(1)
        var info: AppInitInfo? = null
        // Both callbacks count down. A failed init therefore ends the wait at once and fails at
        // the null info below instead of waiting out the timeout.
        SplashViewModel().requestAppInit({ info = it; done.countDown() }, { done.countDown(); true })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(backend.clientKey, info!!.clientKey)
        assertFalse(info!!.isTermsUp)
    }

    @Test
    fun pushTokenIsRegisteredWithTheServer() {
        val done = CountDownLatch(1)
        SplashViewModel().requestAppPushToken("fcm-token-1", "android-id-1") { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertTrue(backend.pushTokens.any { it.toString().contains("fcm-token-1") })
    }
}
