package com.talrevia.mapsdk

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The API service's header interceptor: every call of the app's services asks for a JSON answer,
 * the form all their converters read. The device, app and token headers are added by
 * [RequestHeaderInterceptor].
 */
class ApiInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
