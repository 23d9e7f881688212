/*
 * Chooses its exit from how it was started. Once the terms update reports back, a splash start
 * goes on to the main activity and any other start returns a result to its caller. The screen gets
 * the view model directly and reports user actions through callbacks.
 */
package com.pritabex.dartnbiot.presentation.carmanage.carinfo

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CarInfoRegisterScreen
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.MainActivityProvider
import com.talrevia.mapsdk.TermsViewModel
import com.pritabex.dartnbiot.BaseActivity

/**
 * Car-info registration prompt: hosts CarInfoRegisterScreen. Extra "fromActivity": "splash"
 * (after start; no close button, and the main screen opens when done) or "main" (close allowed,
 * returns RESULT_OK when the car number and terms are sent).
 */
class CarInfoRegisterActivity : BaseActivity() {

    private val viewModel: TermsViewModel by viewModels()

    /**
     * Only the exact value "splash" counts. "main", any other value or no extra at all behave the
     * same.
     */
    private val fromSplash: Boolean by lazy { intent.getStringExtra("fromActivity") == "splash" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeEvents(viewModel)
        setContent {
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                CarInfoRegisterScreen(
                    viewModel = viewModel,
                    showCloseButton = !fromSplash,
                    vehicleNumberChanged = false,
                    onClickTermsDetail = { title, url -> startWebView(this, title, url) },
                    onClose = { finish() },
                    onRequestUpdateTerms = { carNumber, agreedTerms ->
                        viewModel.requestUpdateTerms(carNumber, agreedTerms) { onRegistered() }
                    },
                )
            }
        }
    }

    /**
     * Runs from the completion callback of requestUpdateTerms. Both branches finish this activity;
     * the splash branch sets no result.
     */
    private fun onRegistered() {
        if (fromSplash) {
            startActivity(Intent(this, MainActivityProvider.getActivityClass()))
        } else {
            setResult(RESULT_OK)
        }
        finish()
    }
}
