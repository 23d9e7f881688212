package com.talrevia.mapsdk

import okhttp3.Request

/** OkHttp's request building as the product page screen (PrdWebViewActivity) starts it: gS0.a() is Request.Builder(). */
object gS0 {
    fun a(): Request.Builder = Request.Builder()
}
