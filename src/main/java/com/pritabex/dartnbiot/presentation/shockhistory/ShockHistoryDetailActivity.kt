package com.pritabex.dartnbiot.presentation.shockhistory

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import com.pritabex.dartnbiot.BaseActivity
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.ShockHistoryDetailScreen
import com.talrevia.mapsdk.ShockHistoryViewModel

/**
 * One shock event (opened from a push with "logId" and "mainDongle"): hosts ShockHistoryDetailScreen
 * over ShockHistoryViewModel, which loads the event's images and sends remote play and video upload.
 */
class ShockHistoryDetailActivity : BaseActivity() {

    private val viewModel: ShockHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val logId = intent.getStringExtra("logId").orEmpty()
        val mainDongle = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("mainDongle", MainDongleInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("mainDongle") as? MainDongleInfo
        }
        bindViewModel(viewModel)
        if (mainDongle != null && logId.isNotEmpty()) {
            viewModel.requestShockImage(mainDongle.uuid, logId)
        }
        setContent {
            ConnectedTheme(LightColorScheme.primary.toArgb(), true) {
                ShockHistoryDetailScreen(
                    viewModel = viewModel,
                    onBack = { finish() },
                    isVideoSupported = mainDongle?.isSupportedRemotePlay == true,
                    motionImageUris = emptyList(),
                    isSupportRemotePlay = { viewModel.getCurrentSnapshot()?.isRemotePlayable == true },
                    onClickThumbnail = { _, _ -> },
                    onClickDownloadImage = { _ -> },
                    onClickRemotePlay = {
                        if (mainDongle != null && logId.isNotEmpty()) viewModel.requestRemotePlay(mainDongle.uuid, logId)
                    },
                    onClickShare = { },
                    onClickLocation = { },
                    onRequestUploadVideo = { viewModel.requestUploadVideo(logId, {}, {}) },
                    onRequestRemotePlay = { _, _ -> },
                    onNavigateToPermissionSettings = { openAppSettings() },
                )
            }
        }
    }
}
