/*
 * Collects a product code and a store QR code, then hands both back to the activity that opened
 * this screen. The code can be typed or filled in by a barcode scan. Both scan buttons open the
 * same scanner activity, and two separate launchers send each returned "scanResult" extra to its
 * own handler, which updates the shared barcodeResult and qrResult fields. Every such change ends
 * in updateRegisterButton, so the register button reflects the current state. While the activity
 * exists it also listens for one broadcast action.
 */
package com.pritabex.dartnbiot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.talrevia.mapsdk.AppUtils
import com.talrevia.mapsdk.HK0
import com.talrevia.mapsdk.ProductRegStoreBinding
import com.pritabex.dartnbiot.ui.view.ExtendedEditText
import java.util.StringTokenizer

class ProductRegStoreActivity : BaseActivity() {

    private lateinit var binding: ProductRegStoreBinding
    private lateinit var barcodeScanLauncher: ActivityResultLauncher<Intent>
    private lateinit var qrScanLauncher: ActivityResultLauncher<Intent>
    /**
     * Last barcode scan that came back with RESULT_OK; a later scan returning no text resets it to
     * empty.
     */
    private var barcodeResult: String = ""
    /**
     * Holds the raw QR payload only if it split into exactly three parts; otherwise it is reset to
     * "", which keeps the register button disabled.
     */
    private var qrResult: String = ""
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private var resultReceiver: BroadcastResultReceiver? = null

    /**
     * Registers activity result launchers for the barcode scan and the QR scan.
     */
    private fun registerGoSettingsLauncher() {
        barcodeScanLauncher = registerResultLauncher { result: ActivityResult ->
            handleBarcodeResult(result)
        }
        qrScanLauncher = registerResultLauncher { result: ActivityResult ->
            handleQrResult(result)
        }
    }

    private fun setupEditor() {
        binding.codeInput.setKeyImeChangeListener(object : ExtendedEditText.KeyImeChangeListener {
            override fun onKeyImeChanged(keyCode: Int, event: KeyEvent?) {
                // Back key while the IME is shown
                if (event?.keyCode == 4) {
                    updateRegisterButton()
                }
            }
        })
        binding.codeInput.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            onEditorAction(v, actionId, event)
        }
        // Both results start empty, so this initial call disables the button as soon as the screen
        // opens.
        updateRegisterButton()
    }

    /**
     * IME action handler; updates the register button state on "done" and returns false.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == 6) {
            updateRegisterButton()
        }
        // Returning false marks the action as not consumed, so the default editor handling still
        // runs after the button update.
        return false
    }

    private fun setupToolbar() {
        binding.toolbar.title.text = getString(R.string.register_store_only)
        binding.toolbar.backButton.visibility = View.VISIBLE
        binding.toolbar.backButton.setImageResource(R.drawable.selector_back_btn)
        binding.toolbar.backButton.setOnClickListener { onBackClicked(it) }
    }

    /**
     * Back button click handler; calls finish().
     */
    private fun onBackClicked(v: View) {
        finish()
    }

    /**
     * Handles the barcode scan result: shows the scanned code in binding.codeNumText and copies it
     * to binding.codeInput, or shows a message when the result is empty.
     */
    private fun handleBarcodeResult(result: ActivityResult) {
        // -1 is RESULT_OK; a cancelled scan returns here and leaves earlier results and the input
        // untouched.
        if (result.resultCode != -1) return
        // A missing extra becomes "" and overwrites any earlier barcode, but text already in
        // codeInput stays, so the button can remain enabled.
        barcodeResult = result.data?.getStringExtra("scanResult") ?: ""
        if (barcodeResult.length > 0) {
            binding.codeNumText.visibility = View.VISIBLE
            binding.codeNumText.text = String.format(
                getString(R.string.code_num),
                barcodeResult
            )
            binding.codeInput.setText(barcodeResult)
            updateRegisterButton()
        } else {
            AppUtils.showMessage(this, getString(R.string.cant_check_info), 0)
        }
    }

    /**
     * Handles the QR scan result: the payload must consist of three "/"-separated parts, the first
     * of which is shown as the store name. Otherwise a "not valid" text is shown and the result is cleared.
     */
    private fun handleQrResult(result: ActivityResult) {
        if (result.resultCode != -1) return
        qrResult = result.data?.getStringExtra("scanResult") ?: ""
        if (qrResult.length > 0) {
            binding.storeNameText.visibility = View.VISIBLE
            val parts = mutableListOf<String>()
            // StringTokenizer skips empty tokens, so "Shop / 12 / X" yields ["Shop", "12", "X"]
            // and shows "Shop", while "Shop//X" yields only two parts and counts as not valid.
            StringTokenizer(qrResult, "/").iterator().forEach { token ->
                parts.add((token as String).trim())
            }
            if (parts.isNotEmpty() && parts.size == 3) {
                binding.storeNameText.text = String.format(
                    getString(R.string.store_name),
                    parts[0]
                )
            } else {
                binding.storeNameText.text = getString(R.string.QR_not_valid)
                qrResult = ""
            }
            updateRegisterButton()
        } else {
            AppUtils.showMessage(this, getString(R.string.cant_check_info), 0)
        }
    }

    /**
     * Enables register button when either barcode or input has text AND qrResult is non-empty.
     */
    private fun updateRegisterButton() {
        // The input is checked only when no barcode is stored. For example, barcodeResult "456"
        // with an emptied input still passes this step, and the button then depends only on
        // qrResult.
        if (barcodeResult.isEmpty()) {
            val text = binding.codeInput.getText()
            if (text == null || text.isEmpty()) {
                binding.registerButton.setEnabled(false)
                return
            }
        }
        if (qrResult.isEmpty()) {
            binding.registerButton.setEnabled(false)
            return
        }
        binding.registerButton.setEnabled(true)
    }

    private fun setupClickListeners() {
        binding.barcodeScanButton.setOnClickListener { launchBarcodeScan(it) }
        binding.qrScanButton.setOnClickListener { launchQrScan(it) }
        binding.registerButton.setOnClickListener { onRegisterClicked(it) }
    }

    private fun launchBarcodeScan(v: View) {
        val intent = Intent(this, BarcodeScanActivity::class.java)
        barcodeScanLauncher.launch(intent)
    }

    private fun launchQrScan(v: View) {
        val intent = Intent(this, BarcodeScanActivity::class.java)
        qrScanLauncher.launch(intent)
    }

    private fun onRegisterClicked(v: View) {
        setResult(-1, getIntent())
        val text = binding.codeInput.getText()
        val intent = getIntent()
        // Typed text wins over the stored barcode: input "123" with barcodeResult "456" sends
        // "123". The barcode is used only when the input is empty.
        if (text != null && text.isNotEmpty()) {
            intent.putExtra("prdcd", binding.codeInput.getText().toString())
        } else {
            intent.putExtra("prdcd", barcodeResult)
        }
        // The stored qrResult is always non-empty here, because the button is enabled only when
        // qrResult has text.
        intent.putExtra("qr", qrResult)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before the setup calls below, because they all read its
        // views.
        binding = ProductRegStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val receiver = BroadcastResultReceiver()
        val filter = IntentFilter().apply {
            addAction("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
        }
        ContextCompat.registerReceiver(this, receiver, filter, 4)
        resultReceiver = receiver
        // The launchers are assigned before setupClickListeners, so the lateinit fields are set
        // before any scan button can be pressed.
        registerGoSettingsLauncher()
        setupToolbar()
        setupEditor()
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver does not stay registered after
        // the activity is gone.
        unregisterReceiver(resultReceiver)
    }

    private inner class BroadcastResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // This repeats the action that the IntentFilter already restricts delivery to, so only
            // that action reaches HK0.a().
            if (intent.action == "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT") {
                HK0.a()
            }
        }
    }
}
