package com.talrevia.mapsdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.preference.PreferenceManager
import com.pritabex.dartnbiot.DartNBIOTApplication
import java.util.Locale
import java.util.TimeZone
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The app's API client base: the server address, the header interceptors and the logging switch
 * that every [ApiClient] of the app shares.
 */
abstract class BaseApiClient : ApiClient() {

    override val baseUrl: String
        get() = serverBaseUrl()

    /** The services' paths are relative to [baseUrl] itself. */
    override val apiPath: String = ""

    override val headerInterceptor: ApiInterceptor by lazy { ApiInterceptor() }

    override val authInterceptor: RequestHeaderInterceptor by lazy { appHeaderInterceptor() }

    override val isLoggingEnabled: Boolean
        get() = isDebuggable()

    companion object {
        /**
         * The one setting of the server address: a system property that, when set, points every
         * client at another server (the start command and the tests set it to the stand-in on
         * loopback). Unset, the clients use the NB-IoT server that RequestHelper names.
         */
        const val BASE_URL_PROPERTY = "dartnbiot.api.url"

        private const val NBIOT_SERVER_URL = "https://nbiot-api.example:10443/"

        /** The server address the clients are built with; Retrofit needs the trailing "/". */
        @JvmStatic
        fun serverBaseUrl(): String {
            val url = System.getProperty(BASE_URL_PROPERTY) ?: NBIOT_SERVER_URL
            return if (url.endsWith("/")) url else "$url/"
        }

        internal fun appContext(): Context = DartNBIOTApplication.getAppContext()

        internal fun isDebuggable(): Boolean =
            appContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        internal fun loggingInterceptorOf(): HttpLoggingInterceptor =
            HttpLoggingInterceptor(JsonHttpLogger()).apply { level = HttpLoggingInterceptor.Level.BODY }

        /**
         * The app's request headers: its version, the signed-in tokens (stored by the login and
         * splash screens under AppPrefs.authTokenKey / authTokenCatm1Key), the line number and the
         * locale. Values are read on every call, so a new login applies to the next request.
         */
        internal fun appHeaderInterceptor(): RequestHeaderInterceptor {
            val context = appContext()
            return object : RequestHeaderInterceptor(context) {
                private val packageInfo by lazy { context.packageManager.getPackageInfo(context.packageName, 0) }
                @Suppress("DEPRECATION") private val prefs get() = PreferenceManager.getDefaultSharedPreferences(context)

                override val appVersion: String get() = packageInfo.versionName.orEmpty()
                override val appVersionCode: String
                    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toString()
                    else @Suppress("DEPRECATION") packageInfo.versionCode.toString()
                override val authToken: String get() = prefs.getString("auth_token", "").orEmpty()
                override val authTokenSub: String get() = prefs.getString("auth_token_catm1", "").orEmpty()
                override val appName: String get() = context.applicationInfo.loadLabel(context.packageManager).toString()
                override val appId: String get() = context.packageName
                override val terminalId: String get() = getPhoneNumber()
                override val language: String get() = Locale.getDefault().language
                override val country: String get() = Locale.getDefault().country
                override val timezone: String get() = TimeZone.getDefault().id
            }
        }
    }
}
