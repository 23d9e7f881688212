package com.pritabex.dartnbiot.presentation.blackboxmanage

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * The registration screen's scanner callback: the barcode read goes to registration by barcode.
 * The scanner decodes one barcode per start, so one read makes one request.
 */
class BarcodeCallbackImpl(
    private val activity: BlackboxRegActivity,
    private val barcodeView: DecoratedBarcodeView,
) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult) {
        val barcode = result.text ?: return
        barcodeView.setStatusText("")
        activity.openBarcodeRegistration(barcode)
    }
}
