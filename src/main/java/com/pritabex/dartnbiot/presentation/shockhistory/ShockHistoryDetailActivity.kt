/*
 * Reads the event's log id and dongle from the intent and requests the event images only when both
 * are present. The screen callbacks then work from the view model's current snapshot, so a tap
 * that comes while no snapshot is available does nothing. Saving an image downloads it into the
 * cache on the IO dispatcher and then copies it to the gallery. A video thumbnail either opens
 * VideoViewerActivity or asks to upload, depending on the front stream's state. Sharing passes
 * both image URLs to ShareImageActivity.
 */
package com.pritabex.dartnbiot.presentation.shockhistory

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.lifecycleScope
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.share.ShareImageActivity
import com.pritabex.dartnbiot.presentation.viewer.VideoViewerActivity
import com.talrevia.mapsdk.CameraPosition
import com.talrevia.mapsdk.CaptureType
import com.talrevia.mapsdk.FileCopyHelper
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.RZ0
import com.talrevia.mapsdk.ShockSnapshotInfo
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.ShockHistoryDetailScreen
import com.talrevia.mapsdk.ShockHistoryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * One shock event (opened from a push with "logId" and "mainDongle"): hosts ShockHistoryDetailScreen
 * over ShockHistoryViewModel, which loads the event's images and sends remote play and video upload.
 */
class ShockHistoryDetailActivity : BaseActivity() {

    /**
     * Scoped to this activity. It holds the snapshot that every callback below reads through
     * getCurrentSnapshot.
     */
    private val viewModel: ShockHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val logId = intent.getStringExtra("logId").orEmpty()
        // API 33 adds a typed getSerializableExtra. Older versions use the deprecated untyped call
        // with a safe cast, so an extra of another type gives null instead of throwing.
        val mainDongle = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("mainDongle", MainDongleInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("mainDongle") as? MainDongleInfo
        }
        bindViewModel(viewModel)
        // If either the dongle or the log id is missing, no image is requested. The remote play
        // callback below checks the same two values before sending.
        if (mainDongle != null && logId.isNotEmpty()) {
            viewModel.requestShockImage(mainDongle.uuid, logId)
        }
        setContent {
            ConnectedTheme(LightColorScheme.primary.toArgb(), true) {
                // Video support comes from the dongle passed in, while remote play availability is
                // read from the loaded snapshot each time it is asked.
                ShockHistoryDetailScreen(
                    viewModel = viewModel,
                    onBack = { finish() },
                    isVideoSupported = mainDongle?.isSupportedRemotePlay == true,
                    motionImageUris = emptyList(),
                    isSupportRemotePlay = { viewModel.getCurrentSnapshot()?.isRemotePlayable == true },
                    onClickThumbnail = { captureType, _ -> viewModel.getCurrentSnapshot()?.let { openVideo(captureType, it) } },
                    onClickDownloadImage = { isFront ->
                        viewModel.getCurrentSnapshot()?.let { saveImage(if (isFront) it.forwardUrl() else it.backwardUrl()) }
                    },
                    onClickRemotePlay = {
                        if (mainDongle != null && logId.isNotEmpty()) viewModel.requestRemotePlay(mainDongle.uuid, logId)
                    },
                    onClickShare = { viewModel.getCurrentSnapshot()?.let { shareImages(it) } },
                    onClickLocation = { viewModel.getCurrentSnapshot()?.let { RZ0.openMapNavigation(this, it.latitude(), it.longitude()) } },
                    onRequestUploadVideo = {
                        viewModel.requestUploadVideo(logId, {}, { showToast(getString(R.string.conre_shock_history_video_uploading), 0) })
                    },
                    onRequestRemotePlay = { _, _ -> },
                    onNavigateToPermissionSettings = { openAppSettings() },
                )
            }
        }
    }

    /**
     * A video event's thumbnail: an uploaded video ("C") opens in the video viewer, one being uploaded
     * ("U", "R") waits, any other first asks whether to upload it.
     */
    private fun openVideo(captureType: CaptureType, snapshot: ShockSnapshotInfo) {
        // Only IMAGE_VIDEO captures have a video, so taps on image-only captures are ignored.
        if (captureType != CaptureType.IMAGE_VIDEO) return
        // Only the front stream's state decides what happens, and the viewer always gets the front
        // URL, file name and download counts. For example, "C" opens the viewer, "U" does nothing,
        // and any other value, including an empty one, shows the upload popup with
        // remainUploadCount.
        when (snapshot.stateForward) {
            "C" -> startActivity(
                Intent(this, VideoViewerActivity::class.java)
                    .putExtra("viewerType", VideoViewerActivity.ViewerType.URL)
                    .putExtra("cameraType", CameraPosition.FRONT)
                    .putExtra("logId", snapshot.logId)
                    .putExtra("videoUrl", snapshot.dataUrlForward)
                    .putExtra("videoFileName", snapshot.fileNameForward)
                    .putExtra("videoDownloadCount", snapshot.downloadCountForward)
                    .putExtra("videoMaxDownloadCount", snapshot.maxDownloadCountForward)
            )
            "U", "R" -> Unit
            else -> viewModel.setPopupState(PopupState.ConfirmUploadVideo(snapshot.remainUploadCount))
        }
    }

    /** Shares the event's front and rear images, as the parking position page shares its own. */
    private fun shareImages(snapshot: ShockSnapshotInfo) {
        // imageUrl1 and imageUrl2 are the keys ShareImageActivity reads. It drops blank URLs, so
        // an event without a rear image shares only the front one.
        Intent(this, ShareImageActivity::class.java).apply {
            putExtra("shareType", ShareImageActivity.ShareType.URL)
            putExtra("imageUrl1", snapshot.forwardUrl())
            putExtra("imageUrl2", snapshot.backwardUrl())
        }.also { startActivity(it) }
    }

    /** Fetches the event image into the cache, then saves it to the gallery (FileCopyHelper takes local files). */
    private fun saveImage(url: String) {
        // A blank URL, for example when the chosen side has no image, is dropped without any
        // toast.
        if (url.isBlank()) return
        // Tied to the activity's lifecycle, so the download is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                // Any failure becomes null and ends in the failure toast: a bad URL, a network
                // error, a non-success status tripping check, a missing body or a write error.
                runCatching {
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        check(response.isSuccessful)
                        // The cache file is named after the part of the URL after its last slash,
                        // so a URL ending in /a/b/img_01.jpg is saved as img_01.jpg. A later
                        // download with the same name overwrites it.
                        File(cacheDir, url.substringAfterLast('/')).also { it.writeBytes(response.body!!.bytes()) }
                    }
                }.getOrNull()
            }
            // A single callback serves both paths: the download failure below and the result from
            // FileCopyHelper.
            val save = { success: Boolean ->
                showToast(getString(if (success) R.string.conre_save_image_complete else R.string.conre_save_image_fail), 0)
            }
            // Runs after withContext has returned to the main thread, so both the toast and
            // doSaveImage start there.
            if (file == null) save(false) else FileCopyHelper().doSaveImage(this@ShockHistoryDetailActivity, listOf(file.path), save)
        }
    }
}
