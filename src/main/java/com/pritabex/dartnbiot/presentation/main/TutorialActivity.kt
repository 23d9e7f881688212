/*
 * Shows the tutorial screen and moves on to the main activity either when the tutorial reports
 * completion or when the user presses back. Both paths share one navigation helper, so their
 * behaviour cannot drift apart.
 */
package com.pritabex.dartnbiot.presentation.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.TutorialScreen
import com.talrevia.mapsdk.MainActivityProvider
import com.pritabex.dartnbiot.BaseActivity

class TutorialActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBackHandler()
        initLayout()
    }

    private fun initLayout() {
        setContent {
            ConnectedTheme(
                LightColorScheme.primary.toArgb(),
                true,
            ) {
                TutorialScreen {
                    navigateToMain()
                }
            }
        }
    }

    /**
     * The callback is enabled from the start and bound to this activity's lifecycle, so back
     * always leads forward to the main activity rather than to a previous screen.
     */
    private fun initBackHandler() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToMain()
            }
        }

        onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Calling finish after startActivity removes the tutorial, so pressing back in the main
     * activity does not reopen it.
     */
    private fun navigateToMain() {
        startActivity(Intent(this, MainActivityProvider.getActivityClass()))
        finish()
    }
}
