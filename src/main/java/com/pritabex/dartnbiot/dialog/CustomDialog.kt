package com.pritabex.dartnbiot.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The app's message dialog with a cancel and a confirm button; the button pressed goes to the
 * listener (cancel 1, confirm 2). The fragment tag given at show() tells the caller which dialog
 * answered.
 */
class CustomDialog : DialogFragment() {

    private var type: Int = 0
    private var title: String = ""
    private var message: String = ""
    private var subMessage: String? = null
    private var cancelText: String = ""
    private var confirmText: String = ""
    private var listener: CustomDialogListener? = null

    fun setMessage(type: Int, title: String, message: String, subMessage: String?, cancelText: String, confirmText: String) {
        this.type = type
        this.title = title
        this.message = message
        this.subMessage = subMessage
        this.cancelText = cancelText
        this.confirmText = confirmText
    }

    fun setListener(listener: CustomDialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated, it has lost its texts and the caller's listener; the recreated caller asks
        // again and shows a fresh dialog, so this one goes.
        if (savedInstanceState != null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val text = listOfNotNull(message, subMessage?.takeIf { it.isNotEmpty() }).joinToString("\n\n")
        return AlertDialog.Builder(requireContext())
            .setTitle(title.ifEmpty { null })
            .setMessage(text)
            .setNegativeButton(cancelText) { _, _ -> listener?.onClick(this, 1, false, -1, null) }
            .setPositiveButton(confirmText) { _, _ -> listener?.onClick(this, 2, false, -1, null) }
            .create()
    }

    // The names the barcode and product registration screens (BarcodeScanActivity, ProductRegActivity)
    // call these by.
    fun h(listener: CustomDialogListener) = setListener(listener)
    fun i(type: Int, title: String, message: String, subMessage: String?, cancelText: String, confirmText: String) =
        setMessage(type, title, message, subMessage, cancelText, confirmText)
}
