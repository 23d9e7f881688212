package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * The blackbox registration screen's barcode scanner in the form view binding generates: a
 * DecoratedBarcodeView made with the library's own layout, shown by the screen's barcode page.
 */
class BarcodeViewBinding private constructor(
    val barcodeScanner: DecoratedBarcodeView,
) {
    val root: View get() = barcodeScanner

    companion object {
        fun inflate(inflater: LayoutInflater): BarcodeViewBinding =
            BarcodeViewBinding(DecoratedBarcodeView(inflater.context))

        // The name the blackbox registration screen (BlackboxRegActivity) inflates the binding by.
        fun c(inflater: LayoutInflater) = inflate(inflater)
    }

    // The name the blackbox registration screen (BlackboxRegActivity) uses for the scanner view.
    val b get() = barcodeScanner
}
