package com.talrevia.mapsdk

/** OkHttp's call under the name the product page screen and [CallResponseCallback] use. */
typealias Xj = okhttp3.Call
