package com.talrevia.mapsdk

/** OkHttp's call callback under the name the product page screen and [CallResponseCallback] use. */
typealias mk = okhttp3.Callback
