package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/activity_product_reg.xml, written by hand in the form view binding
 * generates: the toolbar, the two mode tabs and the included barcode and auth-number layouts.
 */
class ActivityProductRegBinding private constructor(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val tvTabBarcode: TextView,
    val tvTabAuthNum: TextView,
    val layoutBarcode: Barcode,
    val layoutAuthNum: AuthNum,
) {
    fun getRoot(): View = root

    /** res/layout/layout_toolbar.xml */
    class Toolbar(val root: LinearLayout) {
        val backButton: ImageView = root.findViewById(R.id.back_button)
        val title: TextView = root.findViewById(R.id.title)
        val helpButton: ImageView = root.findViewById(R.id.help_button)

        // The names the product registration screen (ProductRegActivity) uses for these views.
        val b get() = backButton
        val c get() = helpButton
        val g get() = title
    }

    /** res/layout/product_reg_barcode.xml */
    class Barcode(val root: ConstraintLayout) {
        val barcodeScanner: DecoratedBarcodeView = root.findViewById(R.id.barcode_scanner)
        val vBarcodeGuide: View = root.findViewById(R.id.v_barcode_guide)
        val tvStoreSearchBarcode: TextView = root.findViewById(R.id.tv_store_search_barcode)

        // The names the product registration screen (ProductRegActivity) uses for these views.
        val c get() = vBarcodeGuide
        val h get() = tvStoreSearchBarcode
        val m get() = barcodeScanner
    }

    /** res/layout/product_reg_auth_num.xml */
    class AuthNum(val root: LinearLayout) {
        val etAuthNum: EditText = root.findViewById(R.id.et_auth_num)
        val btnSubmit: Button = root.findViewById(R.id.btn_submit)
        val tvStoreSearchAuth: TextView = root.findViewById(R.id.tv_store_search_auth)

        // The names the product registration screen (ProductRegActivity) uses for these views.
        val b get() = etAuthNum
        val e get() = btnSubmit
        val j get() = tvStoreSearchAuth
    }

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityProductRegBinding {
            val root = inflater.inflate(R.layout.activity_product_reg, null, false) as LinearLayout
            return ActivityProductRegBinding(
                root,
                Toolbar(root.findViewById(R.id.toolbar)),
                root.findViewById(R.id.tv_tab_barcode),
                root.findViewById(R.id.tv_tab_auth_num),
                Barcode(root.findViewById(R.id.layout_barcode)),
                AuthNum(root.findViewById(R.id.layout_auth_num)),
            )
        }

        // The name the product registration screen (ProductRegActivity) inflates the binding by.
        fun c(inflater: LayoutInflater) = inflate(inflater)
    }

    // The names the product registration screen (ProductRegActivity) uses for these views.
    val b get() = layoutBarcode
    val c get() = toolbar
    val d get() = layoutAuthNum
    val e get() = tvTabAuthNum
    val f get() = tvTabBarcode
}
