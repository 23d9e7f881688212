/*
 * A FrameLayout that tells an optional listener when a touch gesture starts or ends anywhere
 * inside it, then dispatches the event normally.
 */
package com.pritabex.dartnbiot.ui.custom.interactiveinfowindow.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchEventFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var listener: TouchListener? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A null event has a null action, so it matches no branch and is still passed on.
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> listener?.onTouch()
        }
        // The listener only observes; children still receive and may consume every event.
        return super.dispatchTouchEvent(event)
    }

    interface TouchListener {
        fun onTouch()
    }
}
