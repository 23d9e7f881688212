package com.talrevia.mapsdk

import android.content.Context
import android.content.Intent

/** Whether the launcher shows badge counts itself (it takes the badge-count broadcast). */
object r01 {

    fun isLauncherBadgeSupported(context: Context): Boolean =
        context.packageManager.queryBroadcastReceivers(Intent(Yd.BADGE_COUNT_UPDATE), 0).isNotEmpty()
}
