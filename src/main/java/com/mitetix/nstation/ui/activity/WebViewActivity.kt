/*
 * Shows a campaign landing page in a WebView, with a progress bar that fills over the campaign's
 * duration. onCreate reads the campaign, URL and extra parameter from the intent, sets up the
 * WebView and builds the animator, but does not start it. remainingMillis is read but never
 * assigned in this class. Back presses, from the system or the toolbar arrow, step through the
 * WebView history first. Once the history is exhausted, back pauses the bar and countdown and then
 * either leaves at once or shows a popup offering to exit or resume.
 */
package com.mitetix.nstation.ui.activity

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentManager
import com.talrevia.mapsdk.CampaignPresenter
import com.talrevia.mapsdk.Constants
import com.talrevia.mapsdk.LandingPageClient
import android.webkit.WebChromeClient
import com.talrevia.mapsdk.LandingTimerListener
import com.talrevia.mapsdk.R
import com.talrevia.mapsdk.LandingCountDownTimer
import com.mitetix.nstation.model.Campaign
import java.util.Timer

@SuppressLint("SetJavaScriptEnabled")
class WebViewActivity : AppCompatActivity() {
    /**
     * Set to this activity in onCreate; showAlert and showExitPopup use it as their context.
     */
    private var activityRef: WebViewActivity? = null
    /**
     * Milliseconds left on the countdown; the stay button restarts the timer from this value.
     */
    var remainingMillis: Long = 0

    /**
     * Moves timerView's progress from 0 to 100 over durationMillis; a currentPlayTime of 0 means
     * it never advanced.
     */
    lateinit var progressAnimator: ObjectAnimator
    var campaign: Campaign? = null
    var campController: CampaignPresenter? = null
    private lateinit var webView: WebView
    /**
     * The last popup created; it is kept so that another back press while it is showing does
     * nothing.
     */
    private var exitPopup: PopupWindow? = null

    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    private lateinit var timer: Timer

    lateinit var timerView: ProgressBar
    lateinit var timerText: TextView

    var durationMillis = 0
    /**
     * The running countdown; it stays null until one is started and is replaced each time the stay
     * button resumes.
     */
    var countDownTimer: CountDownTimer? =  null

    private var url: String? = null
    var subParam: String? = null

    private var paused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_ns)

        findViewById<TextView>(R.id.tv_ns_title).setText(R.string.nstation_title)

        // Routes system back through handleBack, so it behaves the same as the toolbar arrow.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }

        })

        activityRef = this

        // The campaign extra is required; if it is missing, the assertion throws.
        campaign = IntentCompat.getParcelableExtra(intent, Constants.EXTRA_CAMPAIGN, Campaign::class.java)!!

        // Reuses the shared presenter and creates it on first use; unlike the detail screen, init
        // is not called here.
        if (CampaignPresenter.instance == null) {
            CampaignPresenter.instance = CampaignPresenter()
        }
        campController = CampaignPresenter.instance
        // The landing URL comes from the lurl extra; loadUrl below asserts that it is present.
        url = getIntent().getStringExtra("lurl")
        subParam = getIntent().getStringExtra("subParam")
        timer = Timer()
        findViewById<View>(R.id.iv_back).setOnClickListener {
            handleBack()
        }

        webView = findViewById(R.id.web_view)
        timerView = findViewById(R.id.timer_view)
        timerText = findViewById(R.id.timer)
        timerView.visibility = View.INVISIBLE

        val webSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        // JavaScript and DOM storage are turned on for landing pages, while file access stays off.
        webSettings.setAllowFileAccess(false)
        webView.setWebViewClient(LandingPageClient(this))
        webView.setWebChromeClient(WebChromeClient())

        webView.loadUrl(url!!)

        // The campaign duration is given in seconds
        durationMillis = campaign!!.duration * 1000

        // Drives the bar through its progress setter, so halfway through a 30000 ms run the bar
        // shows 50.
        progressAnimator = ObjectAnimator.ofInt(timerView, "progress", 0, 100)
        progressAnimator.duration = durationMillis.toLong()
        // The listener is given this activity; nothing in onCreate starts the animator.
        progressAnimator.addListener(LandingTimerListener(this))
    }

    fun handleBack() {
        // Earlier pages inside the WebView are visited first, and the timer keeps running in that
        // case.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {

            // When called on the UI thread, as from the click and back callbacks, runOnUiThread
            // runs the block at once, so the pause happens before the play-time check below.
            runOnUiThread {
                progressAnimator.pause()
                if (countDownTimer != null) countDownTimer!!.cancel()
            }

            // Leave at once if the timer never ran, otherwise ask before leaving
            if (progressAnimator.currentPlayTime == 0L) {
                // Pops every fragment on the back stack if there are any, otherwise closes the
                // activity; the popup's exit button repeats this rule.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                } else {
                    finish()
                }
            } else {
                showExitPopup()
            }

        }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The WebView's history and page state are saved in the same bundle as the activity state
        // and restored in onRestoreInstanceState.
        webView.saveState(outState)
    }

    override fun onDestroy() {
        // Cancels the Timer created in onCreate.
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Shows the message with an empty title, a warning icon and a confirm button that only closes
     * the dialog.
     */
    fun showAlert(msg: String?) {
        val builder = AlertDialog.Builder(activityRef!!)

        builder.setTitle("")
        builder.setMessage(msg)
        builder.setPositiveButton(
            R.string.ns_confirm
        ) { dialog, which -> }
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.show()
    }

    private fun showExitPopup() {

        // If a popup is already on screen, it is kept and no second one is created.
        if (exitPopup != null) {
            if (exitPopup!!.isShowing) {
                return
            }
        }



        val popupView = View.inflate(activityRef, R.layout.gauge_is_not_full_popup_layout, null)
        val timerView = popupView.findViewById<ProgressBar>(R.id.timer_view)
        // The popup's copy of the bar starts at the current progress of the paused main bar.
        timerView.progress = this.timerView.progress
        val exitTv = popupView.findViewById<TextView>(R.id.exit_tv)
        val stayTv = popupView.findViewById<TextView>(R.id.stay_tv)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        exitPopup = popupWindow

        // Exit closes the popup and leaves the same way handleBack does when no time has played.
        exitTv.setOnClickListener {
            exitPopup!!.dismiss()
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            } else {
                finish()
            }
        }
        // Stay starts a new countdown from remainingMillis and resumes the animator from where it
        // was paused.
        stayTv.setOnClickListener {
            exitPopup!!.dismiss()
            runOnUiThread {
                countDownTimer = LandingCountDownTimer(remainingMillis, this@WebViewActivity).start()
                progressAnimator.resume()
            }
        }

        popupWindow.setBackgroundDrawable(null)
        popupWindow.showAtLocation(webView, 17, 0, 0)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
