/*
 * Handles two broadcast actions for a MainActivity and ignores any other action. On login it reads
 * the stored tokens and preferences, then builds a LoginState that it assigns to the activity. On
 * logout it opens the member login screen and cancels all notifications.
 */
package com.talrevia.mapsdk

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.presentation.main.MainActivity

class LoginStateReceiver(private val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val tag = "MainActivity_Members"

        if ("com.pritabex.dartnbiot.ACTION_LOGIN" == intent?.action) {
            DebugLogger.debug(tag, "member login broadcast")
            // A missing value and an empty value both become "", so the check below only has to
            // test for emptiness.
            val authTokenCatm1 = AppPrefs.getString2(activity, AppPrefs.authTokenCatm1Key)?.takeIf { it.isNotEmpty() } ?: ""
            val authToken = AppPrefs.getString2(activity, AppPrefs.authTokenKey)?.takeIf { it.isNotEmpty() } ?: ""
            // Ignore the broadcast when no token is stored at all
            if (authTokenCatm1.isEmpty() && authToken.isEmpty()) return
            // True whenever the stored tutorial date differs from the application's constant,
            // including when no date is stored.
            val lastTutorialDate = AppPrefs.getString2(activity, AppPrefs.lastTutorialDateKey) != DartNBIOTApplication.TUTORIAL_DATE
            // A missing extra compares unequal to "Y" and so yields false.
            val vehicleRegistration = "Y" == intent?.getStringExtra("carInfoRegister")
            val insuranceRegistration = "Y" == intent?.getStringExtra("certification")

            activity.loginResult = (LoginState(true, lastTutorialDate, vehicleRegistration, insuranceRegistration))
        } else if ("com.pritabex.dartnbiot.ACTION_LOGOUT" == intent?.action) {
            DebugLogger.debug(tag, "member logout broadcast")
            activity.openMemberLogin()
            // The safe cast leaves the manager null when the service is unavailable, and then
            // cancelAll is skipped.
            val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.cancelAll()
        }
    }
}
