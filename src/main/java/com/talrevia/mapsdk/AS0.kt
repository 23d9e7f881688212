package com.talrevia.mapsdk

/** OkHttp's request body under the name the product page screen (PrdWebViewActivity) uses. */
typealias AS0 = okhttp3.RequestBody
