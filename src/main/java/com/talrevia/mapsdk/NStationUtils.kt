package com.talrevia.mapsdk

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.text.DecimalFormat

/**
 * Helpers of the N Station module: installed-app checks, the device id sent with a join, price
 * formatting, and the start of loading once the module's settings can be read.
 */
object NStationUtils {

    @JvmStatic
    fun isInstalled(pm: PackageManager, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The device's Android id, sent as the join's account id.
     */
    @JvmStatic
    fun getDeviceInfo(context: Context?): String {
        return Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * 1 or 2 gives that many optional fraction digits, anything else whole numbers: 1234.56 gives
     * "1,234.6" with 1 and "1,235" otherwise.
     */
    @JvmStatic
    fun formatPrice(decimal: Int, value: Double): String {
        val format = when (decimal) {
            1 -> DecimalFormat("###,###.#")
            2 -> DecimalFormat("###,###.##")
            else -> DecimalFormat("###,###")
        }
        return format.format(value)
    }

    /**
     * Opens the module's settings and calls onReady on the main thread after the caller's
     * current work.
     */
    @JvmStatic
    fun initialize(context: Context?, onReady: (() -> Unit)?) {
        context ?: return
        context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        if (onReady != null) Handler(Looper.getMainLooper()).post(onReady)
    }
}
