package com.pritabex.dartnbiot.presentation.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Results of remote commands that come back by push (SEND_BROADCAST_RESULT, codes 10501 to 10504): the
 * blackbox answered, so MainActivity stops waiting for the reply.
 */
class RemoteResultReceiver(private val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT") return
        when (intent.getStringExtra("code")) {
            "10501", "10502", "10503", "10504" -> activity.cancelTimeout()
        }
    }
}
