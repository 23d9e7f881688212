/*
 * An EditText that passes each key event it sees before the input method to at most one registered
 * listener, without consuming any of them.
 */
package com.pritabex.dartnbiot.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class ExtendedEditText : AppCompatEditText {
    private var keyImeChangeListener: KeyImeChangeListener? = null

    constructor(context: Context) : super(context)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        keyImeChangeListener?.onKeyImeChanged(keyCode, event);
        // Returning false leaves the event to the input method and normal key handling, so the
        // listener cannot intercept it.
        return false
    }

    fun setKeyImeChangeListener(listener: KeyImeChangeListener) {
        // Only one listener is held, so a later call replaces the earlier one.
        keyImeChangeListener = listener
    }


    interface KeyImeChangeListener {
        fun onKeyImeChanged(keyCode: Int, event: KeyEvent?)
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)
}
