package com.talrevia.mapsdk

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * App-wide waiting indicator: one progress dialog at a time, shown over the current screen with an
 * optional message; a() closes it. Showing again replaces the one that is open.
 */
object HK0 {

    private var dialog: Dialog? = null

    /** Closes the open progress dialog, if any. */
    @JvmStatic
    fun a() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    /** Shows the progress dialog with [message]; [onCancel], when given, makes it cancelable. */
    @JvmStatic
    fun d(context: Context, onCancel: DialogInterface.OnCancelListener?, message: String) {
        e(context, onCancel, message, null)
    }

    /** As [d], with the message drawn in [messageColor] ("#RRGGBB"). */
    @JvmStatic
    fun e(context: Context, onCancel: DialogInterface.OnCancelListener?, message: String, messageColor: String?) {
        a()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            if (message.isNotEmpty()) {
                addView(TextView(context).apply {
                    text = message
                    gravity = Gravity.CENTER
                    messageColor?.let { setTextColor(Color.parseColor(it)) }
                })
            }
        }
        dialog = Dialog(context).apply {
            setContentView(content)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(onCancel != null)
            setOnCancelListener(onCancel)
            show()
        }
    }
}
