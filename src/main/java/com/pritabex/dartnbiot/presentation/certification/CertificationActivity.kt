/*
 * Identity check in two steps. The web page's launcher callback stores the returned number and
 * enables confirm; confirm then sends that number with the current time. passNum is the only state
 * carried between the steps. The type chosen from the start extra is handed to the screen.
 */
package com.pritabex.dartnbiot.presentation.certification

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CertificationScreen
import com.talrevia.mapsdk.CertificationType
import com.talrevia.mapsdk.CertificationViewModel
import com.talrevia.mapsdk.LightColorScheme
import com.pritabex.dartnbiot.BaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Identity certification: hosts CertificationScreen. "Go" opens the certification web page; the
 * number it returns ("ctn") enables confirm, which sends the pass number and date. On success the
 * identity is stored as verified and RESULT_OK returns (with the "recommenderCode" it was given).
 * Extra "fromActivity": splash, main, walletTerms (wallet texts) or recommenderCodePopup.
 */
class CertificationActivity : BaseActivity() {

    private val viewModel: CertificationViewModel by viewModels()

    /**
     * Assigned in onCreate before setContent, so the click handler that launches the web page
     * finds it set.
     */
    private lateinit var certificationWebLauncher: ActivityResultLauncher<Intent>

    /**
     * Empty until the web page returns RESULT_OK with a non-empty number.
     */
    private var passNum: String = ""

    /**
     * Any other value, including splash, main or no extra, maps to DEFAULT.
     */
    private val type: CertificationType by lazy {
        when (intent.getStringExtra("fromActivity")) {
            "walletTerms" -> CertificationType.WALLET
            "recommenderCodePopup" -> CertificationType.RECOMMENDER
            else -> CertificationType.DEFAULT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        certificationWebLauncher = registerResultLauncher { result ->
            val ctn = result.data?.getStringExtra("ctn")
            // A cancel or an empty number keeps the previous passNum and leaves the confirm button
            // as it was.
            if (result.resultCode == RESULT_OK && !ctn.isNullOrEmpty()) {
                passNum = ctn
                viewModel.setConfirmButtonEnabled(true)
            }
        }
        observeEvents(viewModel)
        setContent {
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                CertificationScreen(
                    viewModel = viewModel,
                    type = type,
                    onClickGoCertification = {
                        certificationWebLauncher.launch(Intent(this, CertificationWebViewActivity::class.java))
                    },
                    onClickClose = { finish() },
                    onClickConfirm = { requestPass() },
                )
            }
        }
    }

    private fun requestPass() {
        // A 14-digit timestamp, year first down to seconds, taken when confirm is tapped.
        val passDt = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Date())
        viewModel.requestPass(passNum, passDt) {
            // The verified flag is stored as the string "true" before the result is set.
            AppPrefs.putString(this, AppPrefs.isIdentityVerifiedKey, "true")
            // The recommender code given at start is passed back unchanged, or as null when there
            // was none.
            val result = Intent().putExtra("recommenderCode", intent.getStringExtra("recommenderCode"))
            setResult(RESULT_OK, result)
            finish()
        }
    }
}
