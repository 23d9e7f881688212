/*
 * Drives LiveActivity under Robolectric as a signed-in member and checks where each live-view
 * action leads: the front stream to the video viewer, a requested live image shown once its
 * broadcast arrives, the limit when none remain, the route share to a chooser, and the history
 * icon to LiveHistoryActivity. signIn runs before each test so the activity finds the client key,
 * token and selected dash cam in AppPrefs. start builds every activity and records its controller,
 * and close tears each one down and then lets the main looper run on.
 */
package com.pritabex.dartnbiot.presentation.live

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.viewer.VideoViewerActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.LiveViewModel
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

/** The live view (J28: front/rear stream, a live image within the remaining count, position, share route, history tab). */
@RunWith(RobolectricTestRunner::class)
class LiveActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller of every activity that start builds, so close can pause, stop and
     * destroy each one; an activity built any other way is not torn down.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** A frame left due when a test ends is dropped with the main looper, and later screens of the JVM stop redrawing. */
    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        // Ten steps of 16 ms move the looper clock 160 ms in all, so frames queued during teardown
        // run before the next test.
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
    }

    @Before
    fun signIn() {
        // Each Robolectric test gets a fresh application, so Firebase is initialised again before
        // any activity is built.
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        // The same token SnsLoginActivityTest expects a login of M-100 to store.
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /** Started with the extras the home card puts (the dash cam itself falls back to the selected one). */
    private fun start(driveStatus: String, remaining: String = "3"): LiveActivity {
        // channelCount goes in as an Int and the other extras as Strings, so remaining is passed
        // as text, for example "0" in the limit test.
        val intent = Intent(app, LiveActivity::class.java)
            .putExtra("chargeCode", "105")
            .putExtra("livehistorycount", remaining)
            .putExtra("olddongle", "N")
            .putExtra("channelCount", 2)
            .putExtra("driveStatus", driveStatus)
        // setup() runs the activity through create, start and resume, and the controller is
        // recorded before get() returns the activity.
        return Robolectric.buildActivity(LiveActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun theFrontStreamOfACarThatIsOnPlaysInTheVideoViewer() {
        val activity = start("ALWAYS")
        try {
            // Both the label and the map camera must be ready, and the latitude is compared by
            // exact equality, so the map has to be centred on exactly 37.5665.
            awaitOnMainLooper { "Front camera" in Screens.texts(activity) && IconTaps.map(activity)?.cameraPosition?.target?.latitude == 37.5665 }
        } catch (e: AssertionError) {
            println("live texts: " + Screens.texts(activity) + " camera " + IconTaps.map(activity)?.cameraPosition?.target)
            throw e
        }
        assertTrue(Screens.click(activity, "Front camera"))
        awaitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(VideoViewerActivity::class.java.name, viewer.component?.className)
        assertEquals(VideoViewerActivity.ViewerType.STREAMING, viewer.getSerializableExtra("viewerType"))
        assertTrue(viewer.getStringExtra("videoUrl")!!.endsWith("media/DC-0001/live.m3u8"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aRequestedLiveImageIsShownWhenItsPushArrives() {
        val activity = start("PARKING")
        // Text nodes are split into lines because the prompt can share one node with other lines.
        awaitOnMainLooper { "Take a live image from the dash cam." in Screens.texts(activity).flatMap { it.lines() } }
        // The click needs the node's full text, so it takes the first node that starts with the
        // prompt.
        assertTrue(Screens.click(activity, Screens.texts(activity).first { it.startsWith("Take a live image") }))
        val vm = ViewModelProvider(activity)[LiveViewModel::class.java]
        // The request must have finished, with its progress hidden, before the broadcast below
        // stands in for the push.
        awaitOnMainLooper { vm.progressState.value == com.talrevia.mapsdk.ProgressState.Hidden }

        // setPackage makes the broadcast explicit to the app, and its extras carry the code, log
        // id and uuid that the activity's receiver is expected to read.
        app.sendBroadcast(Intent("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT").setPackage(app.packageName)
            .putExtra("code", "10017").putExtra("logId", "L-101").putExtra("uuid", "DC-0001"))
        awaitOnMainLooper { vm.getLiveImage() != null && "Front" in Screens.texts(activity) }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun noRemainingLiveImagesShowsTheLimit() {
        val activity = start("PARKING", remaining = "0")
        awaitOnMainLooper { Screens.texts(activity).any { it.startsWith("Too many live images.") } }
    }

    @Test
    fun anAgreedRouteShareHandsTheLinkToTheChooser() {
        val activity = start("ALWAYS")
        awaitOnMainLooper { "Front camera" in Screens.texts(activity) }
        assertTrue(IconTaps.fromBottom(activity, 1))
        // The agreement appears in a separate window, so it is found through windowTexts and not
        // through the activity's texts.
        awaitOnMainLooper { "Agree" in IconTaps.windowTexts() }
        assertTrue(IconTaps.clickInWindows("Agree"))
        awaitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent under EXTRA_INTENT, and only its text is checked, and
        // only for containing "http".
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        println("J28 share: " + send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http"))
    }

    @Test
    fun theHistoryTabOpensTheLiveHistory() {
        val activity = start("PARKING")
        awaitOnMainLooper { Screens.texts(activity).any { it.startsWith("Take a live image") } }
        assertTrue(IconTaps.topRight(activity))
        // The intent is read without waiting, so the tap has to start the history screen at once.
        val history = shadowOf(activity).nextStartedActivity
        assertEquals(LiveHistoryActivity::class.java.name, history.component?.className)
        // start passes no uuid, so this one comes from AppPrefs.
        assertEquals("DC-0001", history.getStringExtra("uuid"))
    }
}
