package com.pritabex.dartnbiot.presentation.viewer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.MediaStore
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.Screens
import com.talrevia.mapsdk.CameraPosition
import com.talrevia.mapsdk.Mt0
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

/** The event video viewer (J38v play, rotate, download within the quota with the count sent to the server, share). */
@RunWith(RobolectricTestRunner::class)
class VideoViewerActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun firebase() {
        FirebaseApp.initializeApp(app)
    }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<VideoViewerActivity>>()

    private fun open(intent: Intent): VideoViewerActivity =
        Robolectric.buildActivity(VideoViewerActivity::class.java, intent).also { opened += it }.setup().get()

    /**
     * The viewer is closed and its last frames run before the next test: the looper's queue is emptied between tests, and
     * a frame still pending then (the player's spinner animates on every frame) would leave the next test's screen
     * waiting for a frame that never comes.
     */
    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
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
        val activity = open(intent)
        awaitOnMainLooper { IconTaps.icons(activity).size >= 3 }
        return activity
    }

    /** The player's download button, the lowest right-most icon, is enabled while a tap on the player has hidden the header. */
    private fun tapDownload(activity: VideoViewerActivity) {
        fun download() = IconTaps.icons(activity).maxWith(compareBy({ it.boundsInRoot.bottom }, { it.boundsInRoot.right }))
        IconTaps.tapMiddle(activity)
        awaitOnMainLooper { IconTaps.enabled(download()) }
        assertTrue(IconTaps.fromBottom(activity, 0))
    }

    @Test
    fun aDownloadIsCountedByTheServerThenWrittenToDownloadsCarvio() {
        val activity = start(downloaded = 0)
        // MediaStore has no provider under Robolectric: the first insert's row takes the bytes written.
        val written = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), written)
        tapDownload(activity)
        awaitOnMainLooper { backend.downloadsOf("S-301") == 1 }
        val video = backend.videoOf("S-301-f.mp4")
        awaitOnMainLooper { written.size() == video.size }
        assertTrue(video.contentEquals(written.toByteArray()))
        val row = shadowOf(activity.contentResolver).insertStatements.last { it.uri == MediaStore.Downloads.EXTERNAL_CONTENT_URI }.contentValues
        assertEquals("S-301-f.mp4", row.getAsString(MediaStore.Downloads.DISPLAY_NAME))
        assertEquals("Download/Carvio/", row.getAsString(MediaStore.Downloads.RELATIVE_PATH))
    }

    @Test
    fun aDownloadOverTheQuotaOnlyShowsTheLimit() {
        val activity = start(downloaded = 3)
        tapDownload(activity)
        // The limit is set as the view model's popup; the viewer's screen draws no popup of that kind.
        val vm = androidx.lifecycle.ViewModelProvider(activity)[com.talrevia.mapsdk.ShockHistoryViewModel::class.java]
        awaitOnMainLooper { vm.popupState.value == com.talrevia.mapsdk.PopupState.SimpleMessage("You can download up to 3 videos.") }
        assertEquals(0, backend.downloadsOf("S-301"))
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
    fun aDownloadedVideoIsSharedThroughTheFileProvider() {
        val file = File(Mt0.downloadDirectory, "S-301-f.mp4").apply { parentFile!!.mkdirs(); writeBytes(backend.videoOf(name)) }
        // As on a device, the public Downloads folder lies in the external storage (the provider's "external" root).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(file.parentFile!!.parentFile!!.parentFile!!.toPath())
        val intent = Intent(app, VideoViewerActivity::class.java)
            .putExtra("viewerType", VideoViewerActivity.ViewerType.FILE)
            .putExtra("cameraType", CameraPosition.FRONT)
            .putExtra("logId", "S-301")
            .putExtra("videoUrl", "${backend.url}media/DC-0001/S-301-f.mp4")
            .putExtra("videoFilePath", file.path)
            .putExtra("videoFileName", "S-301-f.mp4")
        val activity = open(intent)
        // The whole file is there (its length is the server's): the viewer shows it as downloaded.
        awaitOnMainLooper { "100%" in Screens.texts(activity) }
        assertTrue(IconTaps.fromBottom(activity, 1))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.single()
        assertEquals("com.pritabex.dartnbiot.fileprovider", shared.authority)
        assertTrue(shared.toString(), shared.path!!.endsWith("/Download/Carvio/S-301-f.mp4"))
    }

    @Test
    fun rotateTurnsTheScreenToLandscape() {
        val activity = start(downloaded = 0)
        assertTrue(IconTaps.topRight(activity))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
    }
}
