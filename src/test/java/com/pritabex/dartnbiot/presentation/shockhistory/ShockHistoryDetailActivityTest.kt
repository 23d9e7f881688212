/*
 * Exercises ShockHistoryDetailActivity for event S-301 of dash cam DC-0001. MainActivity first
 * handles a shock push, and the test captures the detail intent it starts; the detail is then
 * built from that intent. The screen is reached through Compose semantics, either by finding nodes
 * by text and sending raw touch events at a node's centre, or by invoking a click action directly.
 * Results are checked where they leave the screen: requests recorded by backend, started
 * activities, toasts and MediaStore inserts. The @Before step writes the client key, auth token
 * and uuid to AppPrefs before any activity is built.
 */
package com.pritabex.dartnbiot.presentation.shockhistory

import android.content.Intent
import android.provider.MediaStore
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.pritabex.dartnbiot.MenuWindows
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.share.ShareImageActivity
import com.pritabex.dartnbiot.presentation.viewer.VideoViewerActivity
import com.talrevia.mapsdk.CameraPosition
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * One shock event opened from its push (J41s: the event's images and place, remote play sent to the dash cam, the video
 * upload asked for and the uploaded video opened in the viewer; J109: an event image saved to the gallery).
 */
@RunWith(RobolectricTestRunner::class)
class ShockHistoryDetailActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        // The three keys are written before MainActivity is built in every test, so each push is
        // handled for DC-0001 with the same token.
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    @Test
    fun theShockPushOpensTheEventAndRemotePlayReachesTheDashCam() {
        // The push extras name the action, the dash cam and the event. MainActivity is expected to
        // respond by starting the detail screen, which the next lines wait for.
        val push = Intent(app, MainActivity::class.java)
            .putExtra("action", "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP")
            .putExtra("uuid", "DC-0001")
            .putExtra("logId", "S-301")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        // The wait only peeks, so the intent stays queued for nextStartedActivity on the following
        // line; taking it inside the wait would consume it.
        awaitOnMainLooper { shadowOf(main).peekNextStartedActivity()?.component?.className == ShockHistoryDetailActivity::class.java.name }
        val open = shadowOf(main).nextStartedActivity
        assertEquals("S-301", open.getStringExtra("logId"))
        // The detail is told it came from a push and gets the dash cam as a serialized
        // MainDongleInfo whose uuid must match the push's.
        assertEquals("push", open.getStringExtra("fromActivity"))
        assertEquals("DC-0001", open.getSerializableExtra("mainDongle", MainDongleInfo::class.java)!!.uuid)

        val detail = Robolectric.buildActivity(ShockHistoryDetailActivity::class.java, open).setup().get()
        // The address text only appears once the event for S-301 has loaded, so the image check
        // that follows runs on a loaded screen.
        awaitOnMainLooper { Screens.texts(detail).any { "Gangnam-daero 396" in it } }
        assertTrue(Screens.texts(detail).any { it.endsWith("media/DC-0001/S-301-f.png") })
        assertTrue(Screens.click(detail, "Show live"))
        // Remote play is sent asynchronously, so the test waits until backend has recorded a
        // request; single() then fails if none or more than one was sent.
        awaitOnMainLooper { backend.remotePlays.isNotEmpty() }
        assertEquals("S-301", backend.remotePlays.single()["seq"]?.jsonPrimitive?.content)
    }

    /** The intent event S-301's push has the app start the detail with. */
    private fun shockPush(): Intent {
        // Repeats the first test's opening and returns the intent, so each later test starts its
        // detail from what MainActivity actually built.
        val push = Intent(app, MainActivity::class.java)
            .putExtra("action", "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP")
            .putExtra("uuid", "DC-0001")
            .putExtra("logId", "S-301")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        awaitOnMainLooper { shadowOf(main).peekNextStartedActivity()?.component?.className == ShockHistoryDetailActivity::class.java.name }
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Builds a fresh detail from the intent and waits until the front image's address is shown,
     * because the touches aim at that text. One test calls it twice with the same intent.
     */
    private fun openDetail(intent: Intent): ShockHistoryDetailActivity {
        val detail = Robolectric.buildActivity(ShockHistoryDetailActivity::class.java, intent).setup().get()
        awaitOnMainLooper { Screens.texts(detail).any { it.endsWith("S-301-f.png") } }
        return detail
    }

    /** A finger on the node showing a text ending in [suffix]: a tap, or held past the long-press time. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun touch(activity: ShockHistoryDetailActivity, suffix: String, hold: Boolean = false) {
        // Depth-first search that checks a node before its children and returns the first whose
        // unmerged Text has an entry ending in suffix, or null when none matches.
        fun find(node: SemanticsNode): SemanticsNode? =
            node.takeIf { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.endsWith(suffix) } }
                ?: node.children.firstNotNullOfOrNull { find(it) }
        val root = activity.window.decorView
        // the thumbnails' entry animation ends and they are laid out where the finger lands
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // Forces measure and layout on every Compose root so boundsInWindow below gives the node's
        // current position.
        Screens.composeRoots(root).forEach { it.measureAndLayoutForTest() }
        // firstNotNullOf throws if no root holds a matching node, so the test fails instead of
        // touching an empty spot.
        val node = Screens.composeRoots(root).firstNotNullOf { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        val at = node.boundsInWindow.center
        val down = android.os.SystemClock.uptimeMillis()
        // ACTION_DOWN and ACTION_UP share the same down time, which makes them one gesture; the
        // metaState is 0.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        // For a hold, the finger stays down until a toast has shown, which marks the long press as
        // handled. A tap skips this, so the up follows at once.
        if (hold) MenuWindows.await { ShadowToast.shownToastCount() > 0 }
        // Runs pending main-looper work between down and up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val up = android.os.SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, at.x, at.y, 0))
        // Lets the click or long-press result settle before the caller asserts on it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun theVideoIsUploadedOnRequestAndThenOpensInTheViewer() {
        // The same intent opens the detail twice, and only the upload request happens in between.
        // The changed prompt and the viewer launch on the second opening follow from that request.
        val push = shockPush()
        val first = openDetail(push)
        assertTrue("Check the video" in Screens.texts(first))
        touch(first, "S-301-f.png")
        // The tap asks for the upload; the prompt's count of 3 matches the videoMaxDownloadCount
        // the viewer receives later.
        MenuWindows.await { "Upload 3 videos?" in MenuWindows.texts() }
        assertTrue(MenuWindows.click("Yes"))
        awaitOnMainLooper { backend.received.any { it.first == "POST app/shock/upload" } }
        // The last matching request is read, so an earlier upload post with other values does not
        // decide the result.
        assertEquals("S-301", backend.received.last { it.first == "POST app/shock/upload" }.second["logId"]?.jsonPrimitive?.content)

        val again = openDetail(push)
        // After the upload the prompt text is gone, and the same tap opens the viewer instead of
        // the dialog.
        assertTrue("Check the video" !in Screens.texts(again))
        touch(again, "S-301-f.png")
        awaitOnMainLooper { shadowOf(again).peekNextStartedActivity() != null }
        val viewer = shadowOf(again).nextStartedActivity
        assertEquals(VideoViewerActivity::class.java.name, viewer.component?.className)
        assertEquals(VideoViewerActivity.ViewerType.URL, viewer.getSerializableExtra("viewerType", VideoViewerActivity.ViewerType::class.java))
        assertEquals(CameraPosition.FRONT, viewer.getSerializableExtra("cameraType", CameraPosition::class.java))
        assertEquals("S-301", viewer.getStringExtra("logId"))
        // The video address is the image's address with .mp4 in place of .png, so
        // media/DC-0001/S-301-f.png becomes S-301-f.mp4 under the same path. The file name is its
        // last segment.
        assertEquals("${backend.url}media/DC-0001/S-301-f.mp4", viewer.getStringExtra("videoUrl"))
        assertEquals("S-301-f.mp4", viewer.getStringExtra("videoFileName"))
        // None of the maximum 3 downloads is used yet; the -1 defaults make a missing extra fail
        // the assertion.
        assertEquals(0, viewer.getIntExtra("videoDownloadCount", -1))
        assertEquals(3, viewer.getIntExtra("videoMaxDownloadCount", -1))
    }

    @Test
    fun holdingTheFrontImageSavesItToTheGallery() {
        val detail = openDetail(shockPush())
        touch(detail, "S-301-f.png", hold = true)
        assertEquals("Image saved.", ShadowToast.getTextOfLatestToast())
        // last() takes the newest insert recorded by the shadow content resolver; its values carry
        // the file name and the gallery folder.
        val saved = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("S-301-f.png", saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("Pictures/SampleGallery", saved.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
    }

    @Test
    fun shareAndLocationHandOnTheEventsImagesAndPlace() {
        val detail = openDetail(shockPush())
        // Flattens the semantics tree depth-first with parents before children, so the list
        // follows tree order.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // the two round buttons at the lower right, share above location, show no text
        val (share, location) = all(Screens.composeRoots(detail.window.decorView).single().semanticsOwner.unmergedRootSemanticsNode)
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && Screens.texts(it).isEmpty() }.takeLast(2)
        // takeLast(2) picks the last two clickable nodes that have no text in tree order. Another
        // text-less clickable added after them would shift the pair. The action is invoked
        // directly, so no layout or finger position is needed.
        share.config[SemanticsActions.OnClick].action!!.invoke()
        // The share start is read before the location click, so the two started intents are taken
        // one at a time.
        val shared = shadowOf(detail).nextStartedActivity
        assertEquals(ShareImageActivity::class.java.name, shared.component?.className)
        assertEquals(ShareImageActivity.ShareType.URL, shared.getSerializableExtra("shareType", ShareImageActivity.ShareType::class.java))
        assertEquals("${backend.url}media/DC-0001/S-301-f.png", shared.getStringExtra("imageUrl1"))
        assertEquals("${backend.url}media/DC-0001/S-301-b.png", shared.getStringExtra("imageUrl2"))

        location.config[SemanticsActions.OnClick].action!!.invoke()
        val map = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The geo URI puts the event's latitude and longitude both in the path and as the q query,
        // 37.4979,127.0276 for S-301.
        assertEquals("geo:37.4979,127.0276?q=37.4979,127.0276", map.dataString)
    }
}
