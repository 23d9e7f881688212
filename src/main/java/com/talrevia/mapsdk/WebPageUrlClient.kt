/*
 * On first use of apiService, builds a Retrofit WebPageApi over OkHttp with header and auth
 * interceptors and a kotlinx JSON converter. Both suspend methods forward to it unchanged.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

class WebPageUrlClient : BaseApiClient()  {
    override val apiService: WebPageApi by lazy {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(headerInterceptor)
        builder.addInterceptor(authInterceptor)
        // Interceptors run in the order they are added, so logging sees each request after the
        // header and auth interceptors have run.
        if (isLoggingEnabled) {
            builder.addInterceptor(client)
        }
        val okHttpClient = builder.build()

        // Unknown keys are skipped, and invalid or null values for fields that have defaults take
        // those defaults. Null properties are left out when encoding.
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            encodeDefaults = true
            explicitNulls = false
        }
        val contentType = "application/json".toMediaType()

        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineScopeCallAdapterFactory.create())
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
            .create(WebPageApi::class.java)
    }

    suspend fun getWebPageUrl(uuid: String): ApiResponse<WebPageUrlResponse> {
        return apiService.getWebPageUrl(uuid)
    }

    suspend fun fetchWebPageUrl(request: WebPageUrlRequest): ApiResponse<WebPageUrlResponse> {
        return apiService.fetchWebPageUrl(request)
    }
}
