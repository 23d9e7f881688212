/*
 * Calls RequestHelper.requestShockImageZip for a zip on the backend's media path from a
 * ShareImageActivity and waits until the listener's onShockImageZipDownloaded hands back the
 * request, then checks the unzipped files and the headers the backend recorded. The second test
 * marks the application debuggable, opens DebugLogger's log file and looks for the written line in
 * any file under nbiot_log on external storage.
 */
package com.pritabex.dartnbiot.network.controller

import android.content.pm.ApplicationInfo
import android.os.Environment
import com.pritabex.dartnbiot.network.downloader.ShockImageZipRequest
import com.pritabex.dartnbiot.network.listener.IShockImageZipListener
import com.pritabex.dartnbiot.presentation.share.ShareImageActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.DebugLogger
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The first commit's downloads and files (J42s/J107 the shock image zip downloaded and unzipped, J106 the download queue's
 * headers, J110 the debug log file). Nothing in the tree calls RequestHelper.requestShockImageZip or DebugLogger.openLogFile,
 * so the tests call them as their callers would.
 */
@RunWith(RobolectricTestRunner::class)
class RequestHelperTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theShockImageZipIsDownloadedWithTheAppHeadersAndUnzippedForTheListener() {
        // The stored auth token must come back as the x-auth-token header of the download.
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        val activity = Robolectric.buildActivity(ShareImageActivity::class.java).setup().get()
        var done: ShockImageZipRequest? = null
        val listener = object : IShockImageZipListener {
            override fun onShockImageZipDownloadFail(request: ShockImageZipRequest) {}
            override fun onShockImageZipDownloaded(request: ShockImageZipRequest) { done = request }
        }
        // true only reports that the request was accepted; the finished request arrives through
        // the listener, polled for on the main looper.
        assertTrue(RequestHelper.requestShockImageZip("${backend.url}media/DC-0001/S-301.zip", listener, null, activity, ".zip"))
        awaitOnMainLooper { done != null }

        // Each value of sendUris is read as a file path; the zip for S-301 must unpack to exactly
        // these two names, none of them empty.
        val files = done!!.sendUris.values.map { File(it) }
        assertEquals(setOf("S-301-f.png", "S-301-b.png"), files.map { it.name }.toSet())
        assertTrue(files.all { it.length() > 0 })

        // single() also asserts that the download made exactly one media request.
        val headers = backend.mediaRequests.single()
        assertEquals("token-M-100-1", headers["x-auth-token"])
        assertEquals("Android", headers["os_type"])
        assertEquals("V3", headers["type"])
        assertEquals("kor", headers["lang"])
        assertEquals("KR", headers["country"])
        assertEquals("+09:00", headers["timezone"])
    }

    @Test
    fun aDebuggableBuildWritesTheDebugLogToAFile() {
        // The flag is set before openLogFile, since the test ties writing the file to a debuggable
        // build.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        DebugLogger.openLogFile()
        DebugLogger.debug("J110", "written to the log file")
        val logs = File(Environment.getExternalStorageDirectory(), "nbiot_log").listFiles().orEmpty()
        // A debug line is written with a "[D/tag]" prefix before its message.
        assertTrue(logs.any { it.readText().contains("[D/J110]") && it.readText().contains("written to the log file") })
    }
}
