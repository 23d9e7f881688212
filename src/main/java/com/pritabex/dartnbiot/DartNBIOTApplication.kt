package com.pritabex.dartnbiot

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * The application. Keeps its one instance, which the app's helpers reach through the static getters.
 */
class DartNBIOTApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        const val APP_VERSION = "1.0.0"
        // The tutorial is shown again to users whose stored tutorial date differs from this one.
        const val TUTORIAL_DATE = "2024-01-01"
        const val tutorialVersion = APP_VERSION

        private lateinit var instance: DartNBIOTApplication

        @JvmStatic
        fun getInstance(): DartNBIOTApplication = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        fun c(): Context = getAppContext()

        @JvmStatic
        fun isDebugMode(): Boolean = instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
