/*
 * Hand-made binding for the store registration layout: inflate builds the view tree once, finds
 * each child by id and hands the views to the private constructor, so inflate is the only way to
 * get one. The toolbar's children are looked up inside the included toolbar view, not in the whole
 * tree.
 */
package com.talrevia.mapsdk

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.ui.view.ExtendedEditText

/**
 * Binding of res/layout/product_reg_store.xml, written by hand in the form view binding generates:
 * the toolbar, the code input with its number and store name, and the scan and register buttons.
 */
class ProductRegStoreBinding private constructor(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val codeInput: ExtendedEditText,
    val codeNumText: TextView,
    val storeNameText: TextView,
    val barcodeScanButton: Button,
    val qrScanButton: Button,
    val registerButton: Button,
) {
    fun getRoot(): View = root

    /** res/layout/layout_toolbar.xml */
    class Toolbar(val root: LinearLayout) {
        /**
         * These properties are typed non-null, so a missing id throws NullPointerException when
         * Toolbar is built.
         */
        val backButton: ImageView = root.findViewById(R.id.back_button)
        val title: TextView = root.findViewById(R.id.title)
    }

    companion object {
        fun inflate(inflater: LayoutInflater): ProductRegStoreBinding {
            // With no parent and attachToRoot false, the caller attaches the root itself; the cast
            // fails if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.product_reg_store, null, false) as LinearLayout
            // Each findViewById call takes its view type from the parameter it fills, so the
            // arguments must stay in constructor order.
            return ProductRegStoreBinding(
                root,
                Toolbar(root.findViewById(R.id.toolbar)),
                root.findViewById(R.id.code_input),
                root.findViewById(R.id.code_num_text),
                root.findViewById(R.id.store_name_text),
                root.findViewById(R.id.barcode_scan_button),
                root.findViewById(R.id.qr_scan_button),
                root.findViewById(R.id.register_button),
            )
        }
    }
}
