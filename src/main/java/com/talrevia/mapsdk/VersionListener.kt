package com.talrevia.mapsdk

/**
 * Receives the result of SdkEntry.fetchSdkInfo: the server's app version, or the error.
 */
fun interface VersionListener {
    fun onResult(success: Boolean, data: Any?)
}
