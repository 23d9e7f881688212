package com.pritabex.dartnbiot.presentation.share

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.ShareImageScreen

/**
 * Lets the user pick the front (extra imageUrl1) or rear (imageUrl2) image and shares the picked
 * image's address through the system chooser. Its view model carries no requests, so it needs none
 * of BaseActivity's event handling.
 */
class ShareImageActivity : AppCompatActivity() {

    enum class ShareType {
        URL
    }

    private val viewModel: BaseViewModel2 by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frontUrl = intent?.getStringExtra("imageUrl1") ?: ""
        val rearUrl = intent?.getStringExtra("imageUrl2") ?: ""
        setContent {
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                ShareImageScreen(
                    onBack = { finish() },
                    frontUris = listOf(frontUrl).filter { it.isNotBlank() },
                    rearUris = listOf(rearUrl).filter { it.isNotBlank() },
                    onClickShare = { imageUris -> shareUrls(imageUris) }
                )
            }
        }
    }

    private fun shareUrls(imageUris: List<String>) {
        if (imageUris.isEmpty()) return
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, imageUris.joinToString("\n"))
        }
        startActivity(Intent.createChooser(intent, null))
    }
}
