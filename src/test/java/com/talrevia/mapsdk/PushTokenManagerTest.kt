package com.talrevia.mapsdk

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushTokenManagerTest {
    @Test
    fun aFailedTokenRequestKeepsTheStoredToken() {
        // Firebase starts from the app's own settings (res/values), as its init provider does on a device.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        PushTokenManager.token = "stored"

        PushTokenManager.registerListener()
        // Without Play services on the host the request ends in failure.
        val request = FirebaseMessaging.getInstance().token
        while (!request.isComplete) Thread.sleep(50)
        ShadowLooper.idleMainLooper()

        assertEquals(false, request.isSuccessful)
        assertEquals("stored", PushTokenManager.token)
    }
}
