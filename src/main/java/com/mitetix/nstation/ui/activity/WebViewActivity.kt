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
import com.talrevia.mapsdk.Dt1
import com.talrevia.mapsdk.Ft1
import com.talrevia.mapsdk.Kt1
import com.talrevia.mapsdk.Qt1
import com.talrevia.mapsdk.R
import com.talrevia.mapsdk.Wt1
import com.talrevia.mapsdk.wt1
import com.mitetix.nstation.model.Campaign
import java.util.Timer

@SuppressLint("SetJavaScriptEnabled")
class WebViewActivity : AppCompatActivity() {
    private var activityRef: WebViewActivity? = null
    var remainingMillis: Long = 0

    private lateinit var progressAnimator: ObjectAnimator
    private var campaign: Campaign? = null
    private var campController: wt1? = null
    private lateinit var webView: WebView
    private var exitPopup: PopupWindow? = null

    private lateinit var timer: Timer

    private lateinit var timerView: ProgressBar
    private lateinit var timerText: TextView

    private var durationMillis = 0
    private var countDownTimer: CountDownTimer? =  null

    private var url: String? = null
    private var subParam: String? = null

    private var paused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_ns)

        findViewById<TextView>(R.id.tv_ns_title).setText(R.string.nstation_title)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }

        })

        activityRef = this

        campaign = IntentCompat.getParcelableExtra(intent, Dt1.k, Campaign::class.java)!!

        if (wt1.i == null) {
            wt1.i = wt1()
        }
        campController = wt1.i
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
        webSettings.setAllowFileAccess(false)
        webView.setWebViewClient(Ft1(this))
        webView.setWebChromeClient(Kt1())

        webView.loadUrl(url!!)

        // The campaign duration is given in seconds
        durationMillis = campaign!!.duration * 1000

        progressAnimator = ObjectAnimator.ofInt(timerView, "progress", 0, 100)
        progressAnimator.duration = durationMillis.toLong()
        progressAnimator.addListener(Qt1(this))
    }

    fun handleBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {

            runOnUiThread {
                progressAnimator.pause()
                if (countDownTimer != null) countDownTimer!!.cancel()
            }

            // Leave at once if the timer never ran, otherwise ask before leaving
            if (progressAnimator.currentPlayTime == 0L) {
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
        webView.saveState(outState)
    }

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

        if (exitPopup != null) {
            if (exitPopup!!.isShowing) {
                return
            }
        }



        val popupView = View.inflate(activityRef, R.layout.gauge_is_not_full_popup_layout, null)
        val timerView = popupView.findViewById<ProgressBar>(R.id.timer_view)
        timerView.progress = this.timerView.progress
        val exitTv = popupView.findViewById<TextView>(R.id.exit_tv)
        val stayTv = popupView.findViewById<TextView>(R.id.stay_tv)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        exitPopup = popupWindow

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
        stayTv.setOnClickListener {
            exitPopup!!.dismiss()
            runOnUiThread {
                countDownTimer = Wt1(remainingMillis, this@WebViewActivity).start()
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
