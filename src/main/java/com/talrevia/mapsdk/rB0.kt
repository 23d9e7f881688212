package com.talrevia.mapsdk

/** OkHttp's client under the name the product page screen (PrdWebViewActivity) uses. */
typealias rB0 = okhttp3.OkHttpClient
