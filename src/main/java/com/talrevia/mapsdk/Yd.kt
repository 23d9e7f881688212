package com.talrevia.mapsdk

import android.content.Context
import android.content.Intent

/**
 * Launcher badge counter. The count is kept as text (as pushes deliver it); apply() sends it to
 * launchers that take the badge-count broadcast.
 */
class Yd private constructor() {

    private var count: String = ""

    fun getCount(): String = count

    /** Stores the count and shows it on the launcher icon at once. */
    fun setCount(context: Context, newCount: String) {
        count = newCount
        apply(context)
    }

    /** Back to zero; the launcher shows it on the next apply(). */
    fun reset() {
        count = "0"
    }

    fun apply(context: Context) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val intent = Intent(BADGE_COUNT_UPDATE).apply {
            putExtra("badge_count", count.toIntOrNull() ?: 0)
            putExtra("badge_count_package_name", context.packageName)
            putExtra("badge_count_class_name", launchIntent?.component?.className)
        }
        context.sendBroadcast(intent)
    }

    companion object {
        const val BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

        private val instance = Yd()

        @JvmStatic
        fun getInstance(): Yd = instance
    }
}
