/*
 * Lets the user register a product either by scanning a barcode with the camera or by typing a
 * code, and returns the code to the calling screen as the "prdcd" extra on this activity's own
 * intent with RESULT_OK. The mode field decides which panel is shown, and updateModeViews is the
 * single place that swaps panels, tab fonts and selection and starts or stops scanning. Barcode
 * mode depends on a camera permission check: when it passes, scanning starts at once; otherwise
 * onRequestPermissionsResult either starts the scan or shows a dialog that switches to typed
 * entry. A store-search screen opened through the result launcher can also supply prdcd and qr,
 * which are passed straight back. The CaptureManager follows the activity's resume, pause and
 * destroy calls, and the broadcast receiver lives from onCreate to onDestroy.
 */
package com.pritabex.dartnbiot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.talrevia.mapsdk.AG0
import com.talrevia.mapsdk.C10
import com.talrevia.mapsdk.HK0
import com.talrevia.mapsdk.I4
import com.talrevia.mapsdk.kV0
import com.talrevia.mapsdk.AppUtils
import com.talrevia.mapsdk.wy
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.google.zxing.ResultPoint
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity

/**
 * Holds the current input mode, the view binding and the scanner objects, which exist only while
 * barcode mode is active.
 */
@StabilityInferred(parameters = 0)
class ProductRegActivity : BaseActivity() {

    /**
     * BY_BARCODE is the default, and setupInitialState sets it again on every creation.
     */
    private enum class RegMode {
        BY_BARCODE,
        BY_AUTH_NUM
    }

    private lateinit var binding: I4
    private var mode: RegMode = RegMode.BY_BARCODE

    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private var resultReceiver: BroadcastReceiver? = null
    private var barcodeView: DecoratedBarcodeView? = null
    /**
     * Non-null only during a scan session: startBarcodeScan creates it and stopBarcodeScan clears
     * it, so the lifecycle forwarding below does nothing when it is null.
     */
    private var captureManager: CaptureManager? = null


    /**
     * Assigned in onCreate before any click listener can launch it, since touching a lateinit
     * before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var productRegLauncher: ActivityResultLauncher<Intent>

    private fun registerGoSettingsLauncher() {
        // A non-OK result is ignored and this screen stays open; on OK, missing extras become
        // empty strings, so the caller always gets both keys.
        productRegLauncher = registerResultLauncher { result ->
            if (result.resultCode == RESULT_OK) {
                val prdcd = result.data?.getStringExtra("prdcd") ?: ""
                val qr = result.data?.getStringExtra("qr") ?: ""
                intent.putExtra("prdcd", prdcd)
                intent.putExtra("qr", qr)

                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Only stores the mode; refreshMode must follow for the views to change, which is why the
     * dialog always calls both.
     */
    private fun setMode(mode: RegMode) {
        this.mode = mode
    }

    private fun refreshMode() {
        updateModeViews()
    }

    private fun setupInitialState() {
        // Underline both store search links
        val titleText = SpannableString(binding.d.j.text)
        // The span covers index 0 to the full length, so the whole label is underlined, not just
        // part of it.
        titleText.setSpan(UnderlineSpan(), 0, titleText.length, 0)
        binding.d.j.text = titleText

        val helpText = SpannableString(binding.b.h.text)
        helpText.setSpan(UnderlineSpan(), 0, helpText.length, 0)
        binding.b.h.text = helpText


        val dm = windowManager.defaultDisplay
        val statusbarHeight = dm.width
        val marginLayoutParams = binding.b.c.layoutParams as ConstraintLayout.LayoutParams
        // The top margin is the display width minus AppUtils.dpToPx(BARCODE_TOP_MARGIN). If that call
        // returned 390 on a 1080-wide display, the margin would be 690.
        marginLayoutParams.topMargin = statusbarHeight - AppUtils.dpToPx(BARCODE_TOP_MARGIN)
        // Reassigning layoutParams is what makes the view apply the changed top margin.
        binding.b.c.layoutParams = marginLayoutParams

        // Set directly instead of through the tab listeners, which skip work when the mode is
        // unchanged; this call may start the camera straight away.
        mode = RegMode.BY_BARCODE
        updateModeViews()
    }

    private fun setupToolbar() {
        binding.c.g.text = getString(R.string.product_reg)

        binding.c.b.visibility = View.VISIBLE
        binding.c.b.setImageResource(R.drawable.selector_back_btn)
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        binding.c.b.setOnClickListener { finish() }

        binding.c.c.visibility = View.VISIBLE
        binding.c.c.setImageResource(R.drawable.selector_help_btn)
        binding.c.c.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java).apply {
                val title = getString(R.string.product_reg_help)
                putExtra("type", "url")
                putExtra("title", title)
                putExtra("webViewUrl", "http://m.product.example/Members/Join/PrdRegCntdInfo")
            }
            startActivity(intent)
        }
    }
    private inner class ResultBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any other action is ignored; only the action added to the filter in onCreate reaches
            // HK0.a().
            if (intent.action == "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT") {
                HK0.a()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = I4.c(layoutInflater)
        setContentView(binding.root)

        // Register broadcast receiver
        val bReceiver = ResultBroadcastReceiver()
        resultReceiver = bReceiver
        val intentFilter = IntentFilter().apply {
            addAction("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(
            this,
            bReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        registerGoSettingsLauncher()

        // Must be set before setupInitialState, because that calls updateModeViews, which can
        // start scanning into this view.
        barcodeView = binding.b.m
        setupToolbar()
        setupInitialState()
        setupClickListeners()
    }

    /**
     * Pause, then destroy, then null, so calling this repeatedly or before any scan is harmless.
     */
    private fun stopBarcodeScan() {
        captureManager?.onPause()
        captureManager?.onDestroy()
        captureManager = null
    }

    private fun startBarcodeScan() {
        // Clears any earlier session so only one CaptureManager drives the view.
        stopBarcodeScan()
        captureManager = CaptureManager(this, barcodeView).apply {
            onResume()
            initializeFromIntent(intent, null)
        }

        // decodeContinuous keeps delivering results, so this callback throttles them itself.
        barcodeView?.decodeContinuous(object : BarcodeCallback {
            val intervalMs = 4000L
            private var lastScanTime = 0L
            override fun barcodeResult(barcodeResult: BarcodeResult) {
                barcodeResult.text?.let { result ->
                    if ((System.currentTimeMillis() - lastScanTime) < intervalMs) return

                    lastScanTime = System.currentTimeMillis()
                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    // Above API 25 the VibrationEffect form is used; older devices use the
                    // millisecond overload, and both vibrate for 70 ms.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                        vibrator.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE))
                    else
                        vibrator.vibrate(70)

                    // This path returns only prdcd, without the qr extra that the store-search
                    // path adds.
                    intent.putExtra("prdcd", result)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            override fun possibleResultPoints(resultPoints: List<ResultPoint>?) {}
        })
    }

    private fun setupClickListeners() {
        binding.f.setOnClickListener {
            // Tapping the tab that is already selected does nothing, so an active scan is not
            // restarted.
            if (mode != RegMode.BY_BARCODE) {
                mode = RegMode.BY_BARCODE
                updateModeViews()
            }
        }

        binding.e.setOnClickListener {
            if (mode != RegMode.BY_AUTH_NUM) {
                mode = RegMode.BY_AUTH_NUM
                updateModeViews()
            }
        }

        // Both links open the store search screen
        binding.b.h.setOnClickListener {
            productRegLauncher.launch(
                Intent(this, ProductRegStoreActivity::class.java)
            )
        }
        binding.d.j.setOnClickListener {
            productRegLauncher.launch(
                Intent(this, ProductRegStoreActivity::class.java)
            )
        }

        // Submit button
        binding.d.e.setOnClickListener {
            val prdcd = binding.d.b.text
            // Null or empty input shows a message and keeps the screen open; any other text, even
            // spaces, is returned unchanged.
            if (prdcd.isNullOrEmpty()) {
                AppUtils.showMessage(this, getString(R.string.blackbox_regi_blank), Toast.LENGTH_SHORT)
            } else {
                intent.putExtra("prdcd", prdcd?.toString() ?: "")
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
    private fun updateModeViews() {
        when (mode) {
            RegMode.BY_BARCODE -> {

                // Hides the keyboard that may still be open from the code field before that panel
                // is hidden.
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.d.b.windowToken, 0)
                binding.b.root.visibility = View.VISIBLE
                binding.f.isSelected = true
                ResourcesCompat.getFont(this, R.font.notosans_bold)?.let { binding.f.typeface = it }

                binding.d.root.visibility = View.GONE
                binding.e.isSelected = false
                ResourcesCompat.getFont(this, R.font.notosans_regular)?.let { binding.e.typeface = it }

                // The scan starts here only when this check returns true; the "CAMERA" name passed
                // here is the same action name onRequestPermissionsResult looks for before it
                // starts the scan.
                if (AG0(
                        this,
                        arrayOf(android.Manifest.permission.CAMERA)
                    ).a(
                        ProductRegActivity::class.java.simpleName,
                        "CAMERA",
                        null,
                        null
                    )
                ) startBarcodeScan()

            }
            RegMode.BY_AUTH_NUM -> {
                // Stops the camera before its panel is hidden, so it does not keep running in the
                // background.
                stopBarcodeScan()
                binding.d.root.visibility = View.VISIBLE
                binding.e.isSelected = true
                ResourcesCompat.getFont(this, R.font.notosans_bold)?.let { binding.e.typeface = it }

                binding.b.root.visibility = View.GONE
                binding.f.isSelected = false
                ResourcesCompat.getFont(this, R.font.notosans_regular)?.let { binding.f.typeface = it }
            }
        }
    }

    private fun showPermissionDialog(dialogTag: String) {

        val dialog = wy()
        // The message and button labels are set only for this tag, the only one passed in the
        // shown code.
        if (dialogTag == "app_permission_reject") {
            dialog.i(
                100, "", """
                    ${resources.getString(R.string.permission_deny)}
                    ${resources.getString(R.string.permission_setting)}
                """.trimIndent(), null, resources.getString(R.string.no), resources.getString(
                    R.string.access_accept))

        }

        dialog.h(
            object : C10 {
                override fun a(
                    customDialog: wy,
                    tag: Int,
                    isChecked: Boolean,
                    listPosition: Int,
                    data: ArrayList<String>?
                ) {
                    customDialog.dismiss()
                    when (customDialog.tag) {
                        "app_permission_reject" -> {
                            // Either button leads to typed entry; button tag 2 also opens the app
                            // settings first.
                            if (tag == 2) {
                                openAppSettings()
                                setMode(RegMode.BY_AUTH_NUM)
                                refreshMode()
                            } else {
                                setMode(RegMode.BY_AUTH_NUM)
                                refreshMode()
                            }
                        }
                    }
                }
            })
        dialog.show(supportFragmentManager, dialogTag)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; the scanner is destroyed too if a scan is still
        // active.
        unregisterReceiver(resultReceiver)
        captureManager?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Does nothing outside barcode mode, because captureManager is null there.
        captureManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Acts only when the "PermissionUtil" entry names "CAMERA", and reads only the first grant
        // result; an empty grantResults array, as from a cancelled request, neither scans nor
        // shows the dialog.
        val pair = kV0.get("PermissionUtil")
        if (pair != null && "CAMERA" == pair["actionName"].toString()) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("app_permission_reject")
                } else {
                    startBarcodeScan()
                }
            }
        }
    }

    companion object {
        /**
         * A dp value; setupInitialState converts it with AppUtils.dpToPx before subtracting it.
         */
        private const val BARCODE_TOP_MARGIN = 130
    }
}
