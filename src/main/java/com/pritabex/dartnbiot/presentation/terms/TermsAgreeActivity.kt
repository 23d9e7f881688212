package com.pritabex.dartnbiot.presentation.terms

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.BaseViewModel
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.TermsScreen
import com.talrevia.mapsdk.UiState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.presentation.splash.SplashActivity

/**
 * New / updated terms agreement: hosts TermsScreen. The new terms are fetched on start; once the
 * agreed terms are sent, the app goes on from the splash (started again when this screen is the
 * task's root), otherwise back to the screen that opened it.
 */
class TermsAgreeActivity : BaseActivity() {

    private val viewModel: BaseViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeEvents(viewModel)
        GU.collectWhenStarted(this, viewModel.termsResult) { onTermsAgreed() }
        setContent {
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                val termsState by viewModel.termsState.collectAsStateWithLifecycle()
                TermsScreen(
                    viewModel = viewModel,
                    termsList = (termsState as? UiState.Success)?.data ?: emptyList(),
                    onClickTermsDetail = { url, title -> startWebView(this, title, url) },
                )
            }
        }
        viewModel.requestTermsNew()
    }

    private fun onTermsAgreed() {
        if (isTaskRoot) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        finish()
    }
}
