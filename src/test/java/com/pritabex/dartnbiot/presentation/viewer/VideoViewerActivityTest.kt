package com.pritabex.dartnbiot.presentation.viewer

import android.content.Intent
import android.content.pm.ActivityInfo
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.Screens
import com.talrevia.mapsdk.CameraPosition
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The event video viewer (J38v play, rotate, download within the quota with the count sent to the server, share). */
@RunWith(RobolectricTestRunner::class)
class VideoViewerActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun firebase() {
        FirebaseApp.initializeApp(app)
    }

    /** Started with the extras the shock detail hands it for event S-301's front video. */
    private fun start(downloaded: Int): VideoViewerActivity {
        val intent = Intent(app, VideoViewerActivity::class.java)
            .putExtra("viewerType", VideoViewerActivity.ViewerType.URL)
            .putExtra("cameraType", CameraPosition.FRONT)
            .putExtra("logId", "S-301")
            .putExtra("videoUrl", "${backend.url}media/DC-0001/S-301-f.mp4")
            .putExtra("videoFileName", "S-301-f.mp4")
            .putExtra("videoDownloadCount", downloaded)
            .putExtra("videoMaxDownloadCount", 3)
        val activity = Robolectric.buildActivity(VideoViewerActivity::class.java, intent).setup().get()
        awaitOnMainLooper { IconTaps.icons(activity).size >= 3 }
        return activity
    }

    @Test
    fun shareBeforeADownloadAsksForTheDownload() {
        val activity = start(downloaded = 0)
        // The share and download buttons sit lowest (the smaller play button between them ends higher): share is the left one.
        assertTrue(IconTaps.fromBottom(activity, 1))
        val vm = androidx.lifecycle.ViewModelProvider(activity)[com.talrevia.mapsdk.ShockHistoryViewModel::class.java]
        awaitOnMainLooper { vm.popupState.value == com.talrevia.mapsdk.PopupState.NeedDownloadForShare }
    }

    @Test
    fun rotateTurnsTheScreenToLandscape() {
        val activity = start(downloaded = 0)
        assertTrue(IconTaps.topRight(activity))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
    }
}
