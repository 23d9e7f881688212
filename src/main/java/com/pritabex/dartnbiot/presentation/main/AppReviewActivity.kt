/*
 * Collects a written review in a light-themed screen and hands the text back to whoever started
 * the activity through its result. The back button does not close anything itself: it sets a popup
 * state on the view model, and only the screen's onBack callback finishes.
 */
package com.pritabex.dartnbiot.presentation.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.AppReviewScreen
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity

/**
 * Written app review: hosts AppReviewScreen. Sending returns the text to MainActivity as the
 * "appReviewContent" extra with RESULT_OK; back asks first (ConfirmAppReviewBack) and leaves
 * without a result.
 */
class AppReviewActivity : BaseActivity() {

    /**
     * Scoped to this activity, so the popup state set by onClickBack lives on the same instance
     * AppReviewScreen draws from.
     */
    private val viewModel: BaseViewModel2 by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ConnectedTheme(LightColorScheme.primary.toArgb(), true) {
                // onClickBack only raises the confirmation popup, and onBack finishes without
                // calling setResult, so the caller sees Android's default RESULT_CANCELED there.
                AppReviewScreen(
                    viewModel = viewModel,
                    onClickBack = { viewModel.setPopupState(PopupState.ConfirmAppReviewBack) },
                    onClickSend = { content ->
                        setResult(RESULT_OK, Intent().putExtra("appReviewContent", content))
                        finish()
                    },
                    onBack = { finish() },
                )
            }
        }
    }
}
