/*
 * Runs ImageViewerActivity under Robolectric, starting it with a URL-type intent for a PNG that
 * the base class's backend serves. start returns only after the screen shows "Save". One test taps
 * the top-right icon and expects sensor landscape to be requested. The other taps Save and expects
 * the latest toast to read "Image saved.". Firebase is initialized in a Before method, so it is
 * set up before start builds any activity.
 */
package com.pritabex.dartnbiot.presentation.viewer

import android.content.Intent
import android.content.pm.ActivityInfo
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.Screens
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The image viewer (J37 rotate and save, J109 the save to the gallery) on a dash cam image the stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun firebase() {
        FirebaseApp.initializeApp(app)
    }

    /** Started as the home card and the parking screen start it. */
    private fun start(): ImageViewerActivity {
        val intent = Intent(app, ImageViewerActivity::class.java)
            .putExtra("viewerType", ImageViewerActivity.ViewerType.URL)
            .putExtra("imageUrl", "${backend.url}media/DC-0001/P-201.png")
        val activity = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
        // Tests tap controls only after this wait, because a tap on a screen without "Save" would
        // find nothing to hit.
        awaitOnMainLooper { "Save" in Screens.texts(activity) }
        return activity
    }

    @Test
    fun rotateTurnsTheScreenToLandscape() {
        val activity = start()
        assertTrue(IconTaps.topRight(activity))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun saveStoresTheImageInTheGallery() {
        val activity = start()
        assertTrue(Screens.click(activity, "Save"))
        // The toast is awaited, not read at once, so a save that finishes on a later looper turn
        // still passes.
        awaitOnMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Image saved.", ShadowToast.getTextOfLatestToast())
    }
}
