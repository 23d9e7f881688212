package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_barcode_scan.xml, written by hand in the form view binding
 * generates: the scanner view and the close button.
 */
class ActivityBarcodeScanBinding private constructor(
    val root: FrameLayout,
    val barcodeScanner: DecoratedBarcodeView,
    val ivClose: ImageView,
) {
    fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityBarcodeScanBinding {
            val root = inflater.inflate(R.layout.activity_barcode_scan, null, false) as FrameLayout
            return ActivityBarcodeScanBinding(
                root,
                root.findViewById(R.id.barcode_scanner),
                root.findViewById(R.id.iv_close),
            )
        }

        // The name the barcode scan screen (BarcodeScanActivity) inflates the binding by.
        fun c(inflater: LayoutInflater) = inflate(inflater)
    }

    // The names the barcode scan screen (BarcodeScanActivity) uses for these views.
    val b get() = ivClose
    val d get() = barcodeScanner
}
