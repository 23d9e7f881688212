/*
 * Chooses server addresses and prepares shock image archive downloads, with
 * ShockImageZipDownloadWorker's shared instance doing the download. Each address getter reads the
 * AppPrefs dev flag on every call, so changing that preference takes effect on the next call.
 * ZIP_DIR_PATH is computed once, when the object is first used. Both requestSgw overloads return
 * false without sending anything; the first one stores its message in currentMessage through
 * setCurrentMessage.
 */
package com.pritabex.dartnbiot.network.controller

import android.app.Activity
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import com.talrevia.mapsdk.AppPrefs
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.network.listener.IContentListListener
import com.pritabex.dartnbiot.network.listener.IShockImageZipListener
import com.pritabex.dartnbiot.network.worker.ShockImageZipDownloadWorker
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap

object RequestHelper {
    private const val NBIOT_SERVER_URL = "https://nbiot-api.example:10443"
    private const val CATM1_SERVER_URL = "https://catm1-api.example:10443"

    private const val PROXY_SERVER_URL = "https://proxy.example:1443/connected"
    private const val DEV_PROXY_SERVER_URL = "https://dev-proxy.example:1443/connected"

    private const val TW_WEB_BROWSER_JOIN = "https://member.example:446/Account/ShowUserAuthentication?route_cd=CNTD"
    private const val TW_WEB_BROWSER_JOIN_DEV = "https://dev-member.example:446/Account/ShowUserAuthentication?route_cd=CNTD"
    private const val TW_WEB_BROWSER_LOGIN = "https://member.example:446/Account/ShowLogin?route_cd=CNTD"
    private const val TW_WEB_BROWSER_LOGIN_DEV = "https://dev-member.example:446/Account/ShowLogin?route_cd=CNTD"

    /**
     * Written by setCurrentMessage, which the first requestSgw overload also calls.
     */
    private var currentMessage: String =""

    @JvmStatic
    fun getProxyServerUrl(): String {
        // Only an exact "Y" from the AppPrefs.devServerKey preference selects the dev proxy; null or any other
        // value gives the production proxy.
        return if (TextUtils.equals(AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.devServerKey), "Y")) DEV_PROXY_SERVER_URL else PROXY_SERVER_URL
    }

    /**
     * Starts at NBIOT_SERVER_URL; it is a public var, so other code can replace it at runtime.
     */
    var serverUrl: String = NBIOT_SERVER_URL

    /**
     * Runs setZipDirPath during object initialization, so the application context must already be
     * available then.
     */
    val ZIP_DIR_PATH = setZipDirPath()

    fun setCurrentMessage(message: String) {
        currentMessage = message;
    }

    private fun setZipDirPath(): String {
        // Opens and closes a probe file in app-private storage; the outcome does not change the path
        var iStream: FileInputStream? = null;
        try {
            iStream = DartNBIOTApplication.getAppContext().openFileInput("dummy");
        } catch (e: FileNotFoundException) {
            // no probe file, nothing to close
        }
        try {
            iStream?.close()
        } catch (e: IOException) {
            // closing failure is ignored
        }

        // The two parts are joined with no separator in between, so any separator must come from
        // DIR_ZIP itself.
        return Environment.getDataDirectory().absolutePath + ShockImageZipDownloadWorker.DIR_ZIP;
    }

    fun requestShockImageZip(strUrl:String, shockImageZipListener: IShockImageZipListener?, requestProperty: HashMap<String, String>?, activity: Activity?, strExtension:String): Boolean {
        var strName:String = ""
        // Kotlin's split keeps trailing empty parts, so a URL ending in "/" gives an empty last
        // segment, which then fails the dot test.
        val tempStrUrl:Array<String> = strUrl.split("/".toRegex()).toTypedArray()
        // Example: last segment "img.v1.zip" with strExtension ".zip" cuts at the first dot (index
        // 3) to "img" and gives dataDir + DIR_ZIP + separator + "img.zip"; a segment with no dot
        // leaves strName as "".
        if(tempStrUrl[tempStrUrl.size-1].indexOf(".",0,false) != -1) {
            strName = (Environment.getDataDirectory().absolutePath
                    + ShockImageZipDownloadWorker.DIR_ZIP
                    + File.separator
                    + tempStrUrl[tempStrUrl.size - 1].substring(
                0,
                tempStrUrl[tempStrUrl.size - 1].indexOf(
                    ".",
                    0,
                    false
                )
            ) + strExtension)
        }

        var worker = ShockImageZipDownloadWorker.singleton

        // A null singleton, listener or activity throws NullPointerException before request runs;
        // otherwise the worker's Boolean result is returned unchanged.
        return worker!!.request(strUrl,strName, shockImageZipListener!!, requestProperty, activity!!);
    }

    // The preference selects the dev address when it is exactly "Y", otherwise the production address
    val twWebBrowserJoin: String
        get() {
            return if (TextUtils.equals(AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.devServerKey), "Y")) TW_WEB_BROWSER_JOIN_DEV else TW_WEB_BROWSER_JOIN
        }
    val twWebBrowserLogin: String
        get() {
            return if (TextUtils.equals(AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.devServerKey), "Y")) TW_WEB_BROWSER_LOGIN_DEV else TW_WEB_BROWSER_LOGIN
        }

    // Records the message; no request is sent and false is returned
    fun requestSgw(
        message: String, strUrl: String?, data: String?, contentListener: IContentListListener?,
        headerProperty: HashMap<String, String>?, handler: Handler?, activity: Activity?
    ): Boolean {
        setCurrentMessage(message)
        return false
    }



    // No request is sent; always returns false
    @JvmStatic
    fun requestSgw(
        message: String, strUrl: String?, data: String?,
        method: String?, contentListener: IContentListListener?, headerProperty: HashMap<String, String>?, handler: Handler?
    ): Boolean {
        return false
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    fun cancel() {
    }

}
