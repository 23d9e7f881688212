package com.talrevia.mapsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Results that come back by push (SEND_BROADCAST_RESULT) while blackbox management is open: hands
 * the result code (10011 registered, 20021/20022 firmware download) to the activity's callback.
 */
class Jg(private val onResult: (String?) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT") return
        onResult(intent.getStringExtra("code"))
    }
}
