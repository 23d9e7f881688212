package com.talrevia.mapsdk

import android.content.Context

/**
 * Whether the push-agree popup is asked after login: only while the user has not yet answered it
 * (the answer is stored as the push flags, see saveConfirmFlags).
 */
object PushAgreePolicy {
    fun shouldShowDialog(context: Context): Boolean =
        AppPrefs.getString2(context, AppPrefs.pushYnKey).isNullOrEmpty()
}
