package com.talrevia.mapsdk

import kotlinx.serialization.json.Json

class WebPageUrlClient : BaseApiClient()  {
    /**
     * Built on first access and reused for every later call.
     */
    override val service: WebPageApi by lazy {
        val builder = rB0.a()
        // Interceptors are added in this order, with logging last and only when enabled.
        builder.c(primaryInterceptor)
        builder.c(secondaryInterceptor)
        if (isLoggingEnabled) {
            builder.c(loggingInterceptor)
        }
        val client = builder.f()

        // Unknown keys are ignored, and invalid or null values fall back to defaults. Null
        // properties are left out when encoding.
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            encodeDefaults = true
            explicitNulls = false
        }
        val contentType = Os0.e.c("application/json")

        ZT0.b()
            .d(baseUrl)
            .j(client)
            .a(u9.a.b())
            .b(Oc0.b(json, contentType))
            .f()
            .g(WebPageApi::class.java)
    }

    suspend fun getWebPageUrl(uuid: String): s9<WebPageUrlResponse> {
        return service.getWebPageUrl(uuid)
    }

    suspend fun fetchWebPageUrl(request: WebPageUrlRequest): s9<WebPageUrlResponse> {
        return service.fetchWebPageUrl(request)
    }
}
