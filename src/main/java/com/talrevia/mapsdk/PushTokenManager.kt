/*
 * Fetches the Firebase Messaging token asynchronously and caches it in a static string that starts
 * out empty. If attaching the completion listener throws, the exception goes to Crashlytics and
 * the listener is attached once more. Only a successful task updates the token.
 */
package com.talrevia.mapsdk

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

object PushTokenManager {
    @JvmStatic
    var token: String = ""
    /**
     * This flag is set only on failure and is never reset, so every later registerListener call
     * attaches the listener a second time.
     */
    private var tokenRegistrationFailed: Boolean = false

    @JvmStatic
    fun registerListener() {
        val listener = OnCompleteListener<String> { onTokenFetched(it) }
        runCatching { FirebaseMessaging.getInstance().token.addOnCompleteListener(listener) }
            .onFailure { e ->
                FirebaseCrashlytics.getInstance().recordException(e)
                tokenRegistrationFailed = true
            }
        // Once a request has failed, the token is requested again without a guard
        if (tokenRegistrationFailed) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(listener)
        }
    }

    private fun onTokenFetched(task: Task<String>) {
        if (task.isSuccessful) {
            token = task.result ?: ""
        }
    }
}
