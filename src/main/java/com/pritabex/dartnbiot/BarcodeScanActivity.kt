/*
 * Runs a camera barcode scan and returns the first accepted decoded text to the caller as the
 * "scanResult" extra with RESULT_OK. onCreate inflates the layout, registers a broadcast receiver,
 * checks the camera permission and wires a close button. The scanner starts either inside that
 * check when it returns true, or later from onRequestPermissionsResult once the camera grant
 * arrives. The CaptureManager sits in a nullable field, so the pause, resume and destroy callbacks
 * only forward to it after scanning has started. A denied grant opens a dialog whose buttons
 * either open app settings or finish the activity.
 */
package com.pritabex.dartnbiot

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat
import com.talrevia.mapsdk.AG0
import com.talrevia.mapsdk.C10
import com.talrevia.mapsdk.HK0
import com.talrevia.mapsdk.kV0
import com.talrevia.mapsdk.w4
import com.talrevia.mapsdk.wy
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class BarcodeScanActivity : BaseActivity() {

    private lateinit var binding: w4

    /**
     * Null until startScanner runs; the lifecycle callbacks use ?. so they do nothing before then.
     */
    private var scanner: CaptureManager? = null
    private var barcodeView: DecoratedBarcodeView? = null
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private var receiver: ResultBroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = w4.c(layoutInflater)
        setContentView(binding.root)
        initBroadcastReceiver()

        // barcodeView must be set before checkCameraPermission, because startScanner may run
        // inside that call and hands barcodeView to CaptureManager.
        barcodeView = binding.d

        checkCameraPermission()
        setupCloseListener()

    }

    private fun initBroadcastReceiver() {
        val filter = IntentFilter().apply {
            addAction("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
        }
        val resultReceiver = ResultBroadcastReceiver()
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app can deliver
        // the action.
        ContextCompat.registerReceiver(this, resultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        receiver = resultReceiver
    }

    private inner class ResultBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any other action is ignored.
            when (intent.action) {
                "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT" -> {
                    HK0.a()
                }
            }
        }
    }

    private fun checkCameraPermission() {
        //권한 체크 관련
        val needAppFPermission =
            AG0(
                this,
                arrayOf(
                    Manifest.permission.CAMERA
                )
            ).requestIfNeeded(
                BarcodeScanActivity::class.java.simpleName,
                "CAMERA",
                null,
                null
            )

        // When the check returns false, scanning waits for onRequestPermissionsResult instead.
        if (needAppFPermission) startScanner()
    }

    private fun startScanner() {
        // The manager is resumed as soon as it is built, since the activity's own onResume may
        // already have passed when this runs from the permission callback.
        scanner = CaptureManager(this, barcodeView).apply {
            onResume() // 스캐너 시작
        }

        // Scan options come from the launching intent; the null saved state means no earlier
        // scanner state is restored.
        scanner?.initializeFromIntent(intent, null)

        barcodeView?.decodeContinuous(object : BarcodeCallback {
            val intervalMillis: Long = 4000
            // Starts at 0, so the first decoded text is always accepted.
            private var lastScanTime: Long = 0

            override fun barcodeResult(result: BarcodeResult) {
                result.text?.let {

                    // Decodes within four seconds of the last accepted one are dropped: with one
                    // accepted at 10000 ms, a decode at 12000 ms gives 2000 < 4000 and returns
                    // early.
                    if (System.currentTimeMillis() - lastScanTime < intervalMillis) return

                    lastScanTime = System.currentTimeMillis()

                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    // API 26 and above use VibrationEffect, which older versions lack; those fall
                    // back to the millisecond overload.
                    if (Build.VERSION.SDK_INT > 25)
                        vibrator.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE))
                    else vibrator.vibrate(70)

                    // The incoming intent is reused as the result, so any extras the caller sent
                    // come back along with "scanResult".
                    intent.putExtra("scanResult", result.text)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>?) {
                // 선택적 구현
            }
        })
    }

    private fun setupCloseListener() {
        binding.b.setOnClickListener { view ->
            finish()
        }
    }

    /**
     * Only the "app_permission_reject" type gets its text and buttons set; the listener below is
     * attached whatever the type.
     */
    private fun showPermissionDialog(dialogType: String) {
        val dialog = wy()
        if (dialogType == "app_permission_reject") {
            dialog.i(
                100,
                "",
                """
                    ${resources.getString(R.string.permission_deny)}
                    ${resources.getString(R.string.permission_setting)}
                    """.trimIndent(), null,
                resources.getString(R.string.no),
                resources.getString(R.string.access_accept)
            )
        }

        dialog.h(object : C10 {
            override fun a(customDialog: wy, tag: Int, isChecked: Boolean, listPosition: Int, data: ArrayList<String>?) {
                customDialog.dismiss()
                // The tag compared here is the string passed to show below, so only the rejection
                // dialog reaches these branches.
                if (customDialog.getTag() == "app_permission_reject") {
                    if (tag == 2) {
                        //앱정보 세팅('설정' 버튼 클릭시)
                        openAppSettings()

                    } else {
                        //'아니오' 버튼 클릭시
                        finish()
                    }
                }
            }
        })

        dialog.show(supportFragmentManager, dialogType)
    }

    override fun onPause() {
        super.onPause()
        scanner?.onPause()
    }

    override fun onResume() {
        super.onResume()
        scanner?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initBroadcastReceiver.
        unregisterReceiver(receiver)
        scanner?.onDestroy()
    }

    override fun onRequestPermissionsResult(  //request permission 응답 콜
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The result is acted on only when the stored entry's actionName is "CAMERA", the name
        // checkCameraPermission passes; a missing entry does nothing.
        val map = kV0.get("PermissionUtil")
        map?.let {
            if ("CAMERA" == map["actionName"].toString()) {
                // An empty grantResults array leaves the screen as it is, with neither the dialog
                // nor the scanner.
                if (grantResults.isNotEmpty()) {
                    // Only the first result is checked, because CAMERA is the only permission
                    // requested.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog("app_permission_reject")
                    } else {
                        startScanner()
                    }
                }

            }
        }
    }

}
