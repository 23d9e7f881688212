package com.talrevia.mapsdk

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Provides policy and persistence for HTTP cookies.
 */
interface CookieJar {
  /**
   * Saves [cookies] received for [url] to this store according to this jar's policy.
   */
  fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>)

  /**
   * Loads cookies from the jar for a request to [url]. The returned list may be empty.
   */
  fun loadForRequest(url: HttpUrl): List<Cookie>

  /**
   * NO_COOKIES is one shared instance; it is stateless, so every caller can reuse it.
   */
  companion object {
    /** A cookie jar that never retains any cookies. */
    @JvmField
    val NO_COOKIES: CookieJar = NoCookieJar()

    private class NoCookieJar : CookieJar {
      override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Drop the cookies on the floor.
      }

      // Always empty, so requests never carry cookies from this jar.
      override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return emptyList()
      }
    }
  }
}
