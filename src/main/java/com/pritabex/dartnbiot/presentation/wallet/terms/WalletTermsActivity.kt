/*
 * Hosts the SDK terms screen inside a dark-themed BaseScreen. The view model is bound and observed
 * before setContent runs. A RequestUpdateTerms event starts the agreement request, and link taps
 * open a web view.
 */
package com.pritabex.dartnbiot.presentation.wallet.terms

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.pritabex.dartnbiot.BaseActivity
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.FlowEvent
import com.talrevia.mapsdk.WalletTermsScreen
import com.talrevia.mapsdk.WalletTermsViewModel

/**
 * The wallet service's terms page, started by MainActivity.openWalletTerms. Confirming sends the
 * agreement and closes with result 997, which makes the wallet reload.
 */
class WalletTermsActivity : BaseActivity() {

    private val viewModel: WalletTermsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel(viewModel)
        // Any event other than RequestUpdateTerms is ignored here.
        observeState(viewModel) { event ->
            if (event == FlowEvent.Terms.RequestUpdateTerms) {
                viewModel.requestTermsAgree {
                    // The result is set only inside the completion callback of requestTermsAgree.
                    setResult(RESULT_TERMS_AGREED)
                    finish()
                }
            }
        }
        setContent {
            BaseScreen(viewModel = viewModel, isDarkTheme = true) {
                // The screen passes (url, title), but startWebView takes the title first, so the
                // two are swapped here.
                WalletTermsScreen(viewModel) { url, title -> startWebView(this, title, url) }
            }
        }
    }

    private companion object {
        const val RESULT_TERMS_AGREED = 997
    }
}
