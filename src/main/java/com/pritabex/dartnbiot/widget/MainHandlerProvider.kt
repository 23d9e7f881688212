/*
 * Gives, on each call, a new Handler bound to the main thread's Looper.
 */
package com.pritabex.dartnbiot.widget

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
