/*
 * Drives ShareImageActivity with a URL-type intent that carries two image addresses, then taps its
 * Share button. It checks that the system chooser wraps an ACTION_SEND whose text is the first
 * address only. Robolectric builds the activity, a wait lets the button text appear, and the
 * shadow's record of started activities is then read.
 */
package com.pritabex.dartnbiot.presentation.share

import android.content.Intent
import com.pritabex.dartnbiot.Screens
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sharing an event's images (J43s): the picked image's address goes to the system chooser. */
@RunWith(RobolectricTestRunner::class)
class ShareImageActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun shareHandsThePickedFrontImageToTheChooser() {
        val front = "${backend.url}media/DC-0001/S-301-f.png"
        val intent = Intent(app, ShareImageActivity::class.java)
            .putExtra("shareType", ShareImageActivity.ShareType.URL)
            .putExtra("imageUrl1", front)
            .putExtra("imageUrl2", "${backend.url}media/DC-0001/S-301-b.png")
        val activity = Robolectric.buildActivity(ShareImageActivity::class.java, intent).setup().get()
        // The Share text may not be on screen right after setup, so the test polls the main looper
        // until it is before clicking.
        awaitOnMainLooper { "Share" in Screens.texts(activity) }
        assertTrue(Screens.click(activity, "Share"))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser holds the real send intent as its EXTRA_INTENT, and the non-null assertion
        // fails the test if it is missing.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(front, send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
