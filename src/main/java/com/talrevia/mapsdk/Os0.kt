package com.talrevia.mapsdk

/** OkHttp's media type under the name the product page screen (PrdWebViewActivity) uses. */
typealias Os0 = okhttp3.MediaType
