/*
 * Shows a single image in full screen and handles saving and rotation around it. The image screen
 * receives a list holding the URL from the intent, or nothing when that URL is blank. Download
 * first goes through a permission request. If AG0 reports the permission is already held, the
 * image is saved at once; otherwise saving waits for onRequestPermissionsResult. Saving goes
 * through FileCopyHelper and reports the outcome in a toast, and rotate flips the requested
 * orientation.
 */
package com.pritabex.dartnbiot.presentation.viewer

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.AG0
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.FileCopyHelper
import com.talrevia.mapsdk.ImageViewerScreen
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.kV0
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R

/**
 * Shows one image full screen (extra imageUrl) with zoom, rotation and saving to the gallery.
 */
class ImageViewerActivity : BaseActivity() {

    enum class ViewerType {
        URL
    }

    private val viewModel: BaseViewModel2 by viewModels()

    /**
     * A missing extra becomes an empty string, which leaves the screen with no image and makes
     * saveImage return without doing anything.
     */
    private val imageUrl: String by lazy { intent?.getStringExtra("imageUrl") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseScreen(viewModel, BlackBoxColors.color01.toArgb(), false) {
                ImageViewerScreen(
                    viewModel = viewModel,
                    uris = listOf(imageUrl).filter { it.isNotBlank() },
                    onBack = { finish() },
                    onClickRotate = { toggleOrientation() },
                    onClickDownload = { requestStoragePermission() },
                    onNavigateToPermissionSettings = { openAppSettings() }
                )
            }
        }
        bindViewModel(viewModel)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // When kV0 has no "PermissionUtil" entry, the result is ignored.
        val permissionInfo = kV0.get("PermissionUtil") ?: return
        // An empty result array does nothing. Only the first grant result is checked.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A denial shows the PermissionDenied popup, from which the screen can open the
                // app settings.
                viewModel.setPopupState(PopupState.PermissionDenied)
                return
            }
            // The image is saved only for the "STORAGE" action, which is the same action name
            // passed in requestStoragePermission.
            if (permissionInfo["actionName"].toString() == "STORAGE") {
                saveImage()
            }
        }
    }

    private fun requestStoragePermission() {
        // Below Q, WRITE_EXTERNAL_STORAGE is requested. From Q on, the array is empty.
        val permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        } else {
            emptyArray()
        }
        // A true return saves the image immediately; otherwise saving happens in
        // onRequestPermissionsResult after the user answers.
        if (AG0(this, permissions).requestIfNeeded(ImageViewerActivity::class.java.simpleName, "STORAGE", null, null)) {
            saveImage()
        }
    }

    private fun saveImage() {
        if (imageUrl.isBlank()) return
        FileCopyHelper().doSaveImage(this, arrayListOf(imageUrl)) { success ->
            if (success) {
                showToast(getString(R.string.conre_save_image_complete), 0)
            } else {
                showToast(getString(R.string.conre_save_image_fail), 0)
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun toggleOrientation() {
        // The new orientation is based on the current one: portrait goes to sensor landscape, and
        // anything else (landscape or undefined) goes to sensor portrait. The sensor variants
        // allow either side of that orientation.
        requestedOrientation =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
    }
}
