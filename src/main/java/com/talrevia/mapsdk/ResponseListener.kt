package com.talrevia.mapsdk

/**
 * Result of one N Station request: on success the response body as a JSONObject, on failure the
 * HTTP status code or the exception text.
 */
fun interface ResponseListener {
    fun onResponse(success: Boolean, data: Any)
}
