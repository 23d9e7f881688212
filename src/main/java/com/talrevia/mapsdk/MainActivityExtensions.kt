/*
 * Adds MainActivity extension functions for wallet navigation: a terms check plus launchers for
 * point detail, the notice web view, certification and wallet terms. checkTermsAndProceed shows
 * the agreement popup through the activity's viewModel when terms are not agreed, and otherwise
 * runs the given callback. Point detail, certification and terms start through activity result
 * launchers held by MainActivity, while the notice web view uses plain startActivity.
 */
package com.talrevia.mapsdk

import android.content.Intent
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailActivity
import com.pritabex.dartnbiot.presentation.wallet.terms.WalletTermsActivity
import com.pritabex.dartnbiot.presentation.webview.NoticeWebViewActivity

// Returns true when the terms popup was shown instead of proceeding
fun MainActivity.checkTermsAndProceed(
    terms: TermsInfo.Terms,
    onAgree: (MainActivity.() -> Unit)?
): Boolean {
    // When terms are not agreed, onAgree is skipped and true tells the caller to stop.
    if (!terms.isTermsAgree) {
        viewModel.showPopup(PopupState.WalletTermsAgree(termsAd = terms))
        return true
    }
    // A null onAgree still returns false, meaning the check passed.
    onAgree?.invoke(this)
    return false
}

fun MainActivity.openWalletPointDetail(result: WalletInfo?) {
    val intent = Intent(this, WalletPointDetailActivity::class.java).apply {
        // Either extra is null when result or its nested fields are null.
        putExtra("earned_point", result?.userPointInfo)
        putExtra("viewable_period_month", result?.policyInfo?.viewablePeriodMonthValue)
    }
    walletEarnedDetailLauncher.launch(intent)
}

fun MainActivity.openNoticeWebView(url: String) {
    val intent = Intent(this, NoticeWebViewActivity::class.java).apply {
        putExtra("webViewUrl", url)
    }
    startActivity(intent)
}

fun MainActivity.openWalletCertification() {
    // Shares walletTermsStartLauncher with openWalletTerms, so one result callback handles both
    // screens.
    walletTermsStartLauncher.launch(
        Intent(this, CertificationActivity::class.java)
            .putExtra("fromActivity", "walletTerms")
    )
}

fun MainActivity.openWalletTerms() {
    walletTermsStartLauncher.launch(Intent(this, WalletTermsActivity::class.java))
}
