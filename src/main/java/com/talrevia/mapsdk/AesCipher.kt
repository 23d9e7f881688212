package com.talrevia.mapsdk

import com.pritabex.dartnbiot.DartNBIOTApplication

/**
 * The one-argument cipher for the member data the app hands to the service's web pages: [AesCipher2]
 * with the client key that the app start saved.
 */
object AesCipher {
    fun encrypt(text: String): String =
        AesCipher2.encrypt(AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.clientKeyName).orEmpty(), text)
}
