/*
 * Runs the serial-number and open-code entry screen and drives the two-step registration that
 * follows a submit. SubmitAction calls openBarcode, whose view-model callback lands in
 * handleBarcodeStatus. An ALLREADY status leads to registerBlackbox, whose result code lands in
 * handleResultCode. Several of these outcomes start a coroutine timeout held in timeoutJob. The
 * final answer arrives as a broadcast to BarcodeResultReceiver, which cancels that timeout before
 * acting on it: a success finishes the activity with a result, while failures generally end in a
 * toast and a call to viewModel.u0(true).
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.Fg0
import com.talrevia.mapsdk.Lg
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.aS
import com.talrevia.mapsdk.ie
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InputBarcodeActivity : BaseActivity() {
    private val viewModel: Lg by viewModels()
    /**
     * Created on first use, so Fg0 is built only when registerBlackbox finds GPS enabled and
     * location permissions granted.
     */
    private val locationHelper by lazy { Fg0(this) }
    /**
     * Kept so onDestroy unregisters the same receiver instance that onCreate registered.
     */
    private var resultReceiver: BarcodeResultReceiver? = null
    /**
     * Pending timeout started by launchTimeout; cancelTimeout clears it when a broadcast arrives,
     * when the activity is destroyed, or when the timeout itself fires.
     */
    private var timeoutJob: Job? = null

    /**
     * Passes isTimeout to viewModel.x0 before cancelling, so only the expired-timeout path reports
     * true; the reference is nulled, so a later call has nothing left to cancel.
     */
    private fun cancelTimeout(isTimeout: Boolean = false) {
        viewModel.x0(isTimeout)
        timeoutJob?.cancel()
        timeoutJob = null
    }

    /**
     * ALLREADY goes straight to registration, using barcodeInfo.e() as the ctn. OPEN waits up to
     * 120 s (120000 ms) for a broadcast, BUSY waits up to 5 s, and ERROR fails at once. Any other
     * status is ignored.
     */
    private fun handleBarcodeStatus(barcodeInfo: ie) {
        when (barcodeInfo.f()) {
            ie.a.ALLREADY -> registerBlackbox(barcodeInfo.e())
            ie.a.OPEN -> startTimeout(
                120000L,
                getString(R.string.barcode_open_fail)
            )
            // The empty message means that when this 5 s timeout fires, launchTimeout skips the
            // toast and only calls viewModel.u0(true).
            ie.a.BUSY -> startTimeout(
                5000L,
                ""
            )
            ie.a.ERROR -> {
                viewModel.W()
                showToast(getString(R.string.barcode_open_fail), 0)
                viewModel.u0(true)
            }
            else -> {}
        }
    }

    /**
     * Only "0000" defers the outcome, to a 60 s timeout that waits for the broadcast; every other
     * branch calls viewModel.u0(true) immediately.
     */
    private fun handleResultCode(code: String) {
        when (code) {
            "0000" -> startTimeout(
                60000L,
                getString(R.string.blackbox_regi_fail)
            )
            "2501" -> {
                showToast(getString(R.string.expiration_number), 0)
                viewModel.u0(true)
            }
            "2502" -> {
                showToast(getString(R.string.approaching_expiration), 0)
                viewModel.u0(true)
            }
            "2505" -> {
                try {
                    // Fields are separated by '|', trailing empty fields are dropped
                    val split = viewModel.b0().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // For a b0() value of "7|A|B|C|D" the arguments are 7, "D", "B", "C", "A".
                    // Fewer than five fields, or a non-numeric first field, throws an exception
                    // that is caught here, and u0(true) below still runs.
                    aS.c.a().l(
                        viewModel,
                        split[0].toInt(),
                        split[4],
                        split[2],
                        split[3],
                        split[1]
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                viewModel.u0(true)
            }
            else -> viewModel.u0(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        // The receiver is registered after the UI is set and before bindViewModel;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
        resultReceiver = BarcodeResultReceiver().also { receiver ->
            val filter = IntentFilter().apply {
                addAction("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
            }
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        bindViewModel(viewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending timeout; this path calls viewModel.x0(false).
        cancelTimeout()
        unregisterReceiver(resultReceiver)
    }

    /**
     * Handles the final registration answer. A missing code, or any code other than 10011, 10012
     * and 10025, only cancels the timeout and calls viewModel.W().
     */
    private inner class BarcodeResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT") return
            // The timeout is stopped first, so its toast and its u0(true) cannot follow a real
            // answer.
            cancelTimeout()
            viewModel.W()
            val resultCode = intent.getStringExtra("code")
            when {
                TextUtils.equals(resultCode, "10011") -> {
                    showToast(getString(R.string.device_registered), 0)
                    // This branch returns the activity's own launching intent as the result, not
                    // the broadcast intent it shadows here.
                    val intent = this@InputBarcodeActivity.intent
                    // URI grant flags are cleared before the intent is handed back as result
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        this@InputBarcodeActivity.setResult(Activity.RESULT_OK, intent)
                    } else if ((Intent.FLAG_GRANT_READ_URI_PERMISSION and intent.flags) == 0 &&
                        (Intent.FLAG_GRANT_WRITE_URI_PERMISSION and intent.flags) == 0) {
                        // Below API 26 removeFlags is unavailable, so the result is set only when
                        // neither grant flag is present; otherwise the activity finishes with its
                        // default result.
                        this@InputBarcodeActivity.setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                }
                TextUtils.equals(resultCode, "10012") -> {
                    showToast(getString(R.string.blackbox_regi_fail), 0)
                    viewModel.u0(true)
                    viewModel.W()
                }
                TextUtils.equals(resultCode, "10025") -> {
                    val result = intent.getStringExtra("resultCode")
                    val msg = intent.getStringExtra("resultMsg")
                    // Both extras must be non-empty; if either is missing, the generic
                    // barcode_open_fail toast is shown instead of resultMsg.
                    if (!result.isNullOrEmpty() && !msg.isNullOrEmpty()) {
                        // Here intent is the received broadcast, so on "0" the broadcast itself,
                        // carrying its ctn extra, becomes the activity result.
                        if (result == "0") {
                            intent.putExtra(
                                "ctn",
                                intent.getStringExtra("ctn")
                            )
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                this@InputBarcodeActivity.setResult(Activity.RESULT_OK, intent)
                            } else if ((Intent.FLAG_GRANT_READ_URI_PERMISSION and intent.flags) == 0 &&
                                (Intent.FLAG_GRANT_WRITE_URI_PERMISSION and intent.flags) == 0) {
                                this@InputBarcodeActivity.setResult(Activity.RESULT_OK, intent)
                            }
                            finish()
                        } else {
                            // Any resultCode other than "0" shows resultMsg as received.
                            showToast(msg, 0)
                            viewModel.u0(true)
                        }
                    } else {
                        showToast(getString(R.string.barcode_open_fail), 0)
                        viewModel.u0(true)
                    }
                }
            }
        }
    }

    /**
     * actionEnabled follows viewModel.e0() only while the lifecycle is at least STARTED. The ctn
     * and code states are held here so that SubmitAction can read both at click time.
     */
    private fun initLayout() {
        setContent {
            val actionEnabled by viewModel.e0().collectAsStateWithLifecycle()
            val ctn = remember { mutableStateOf("") }
            val code = remember { mutableStateOf("") }
            BaseScreen(viewModel = viewModel, isDarkTheme = true) {
                BarcodeInputContent(
                    activity = this@InputBarcodeActivity,
                    ctn = ctn,
                    code = code,
                    actionEnabled = actionEnabled
                )
            }
        }
    }

    /**
     * Returns true only when the GPS provider is enabled and both fine and coarse location
     * permissions are granted; a missing LocationManager yields false.
     */
    private fun hasLocationPermission(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as? LocationManager
        val gpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
        val permissionsGranted = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        return gpsEnabled && permissionsGranted
    }

    /**
     * Internal so that SubmitAction can call it with the combined string; the status callback is
     * routed to handleBarcodeStatus.
     */
    internal fun openBarcode(barcodeNum: String) {
        viewModel.l0(
            barcodeNum,
            getString(R.string.confirm_barcode_open),
            getString(R.string.barcode_busy)
        ) { info -> handleBarcodeStatus(info) }
    }

    private fun registerBlackbox(ctn: String) {
        // Without GPS and both permissions, null is passed as the location instead of Fg0's
        // lastLatLng().
        val location = if (hasLocationPermission()) locationHelper.lastLatLng() else null
        viewModel.o0(
            ctn,
            location,
            getString(R.string.confirm_from_blackbox)
        ) { code -> handleResultCode(code) }
    }

    private fun startTimeout(
        timeoutMillis: Long,
        timeoutMessage: String
    ) {
        launchTimeout(timeoutMillis, timeoutMessage) { viewModel.u0(true) }
    }

    /**
     * Runs in lifecycleScope, so the delay is also cancelled when the activity is destroyed. When
     * the delay ends, cancelTimeout(true) cancels the job timeoutJob references, but nothing after
     * it suspends, so the toast and onTimeout still run.
     */
    private fun launchTimeout(timeoutMillis: Long, timeoutMessage: String, onTimeout: () -> Unit) {
        timeoutJob = this.lifecycleScope.launch {
            delay(timeoutMillis)
            cancelTimeout(true)
            if (timeoutMessage.isNotEmpty()) {
                showToast(timeoutMessage, 0)
            }
            onTimeout()
        }
    }

    /**
     * Every toast in this activity, including the one from SubmitAction, goes through the view
     * model, with the Int duration converted by Pd1.a.a.
     */
    override fun showToast(message: String, duration: Int) {
        viewModel.showToast(message, Pd1.a.a(duration))
    }
}
