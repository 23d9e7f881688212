/*
 * Once the Custom Tabs service connects, does nothing if RequestHelper's login URL is blank;
 * otherwise it warms up the browser and opens a session hinting that this URL may launch.
 * Disconnection does nothing.
 */
package com.talrevia.mapsdk

import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.pritabex.dartnbiot.network.controller.RequestHelper

class WebBrowserWarmupConnection : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(
        name: ComponentName,
        client: CustomTabsClient,
    ) {
        val twWebBrowserLogin = RequestHelper.twWebBrowserLogin
        if (twWebBrowserLogin.isBlank()) {
            return
        }

        client.warmup(0)

        // newSession can return null, so the launch hint is skipped when no session is created.
        val customTabsSession = client.newSession(CustomTabsCallback())
        customTabsSession?.mayLaunchUrl(Uri.parse(twWebBrowserLogin), null, null)
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit //NOP
}
