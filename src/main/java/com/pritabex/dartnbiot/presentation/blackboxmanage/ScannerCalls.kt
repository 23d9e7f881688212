package com.pritabex.dartnbiot.presentation.blackboxmanage

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

// zxing-android-embedded calls under the names the blackbox registration screen
// (BlackboxRegActivity) uses: c decodes one barcode, y/w/v resume, pause and destroy the capture.
fun DecoratedBarcodeView.c(callback: BarcodeCallback) = decodeSingle(callback)
fun CaptureManager.y() = onResume()
fun CaptureManager.w() = onPause()
fun CaptureManager.v() = onDestroy()
