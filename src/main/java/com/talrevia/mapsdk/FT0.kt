package com.talrevia.mapsdk

/** OkHttp's response under the name the product page screen and [CallResponseCallback] use. */
typealias FT0 = okhttp3.Response
