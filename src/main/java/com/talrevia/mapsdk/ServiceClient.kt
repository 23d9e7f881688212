package com.talrevia.mapsdk

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ServiceClient : ApiServiceClient() {
    /**
     * The client, Json and Retrofit proxy are built once, on the first getService call, and the
     * default lazy mode is synchronized.
     */
    private val serviceLazy = lazy {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(headerInterceptor())
        builder.addInterceptor(authInterceptor())
        // The extra interceptor is added last, so it runs after the other two.
        if (isDebugMode()) {
            builder.addInterceptor(loggingInterceptor())
        }
        val client = builder.build()
        // Unknown keys are skipped and null properties are left out when encoding.
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            encodeDefaults = true
            explicitNulls = false
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .client(client)
            .addCallAdapterFactory(ResultCallAdapterFactory.create())
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
        retrofit.create(MainApi::class.java)
    }

    override fun getService(): MainApi {
        return serviceLazy.value
    }

    suspend fun sendRequest(body: ReviewRequest) = getService().postReview(body)

    suspend fun fetchResult(body: MainRequest) = getService().postMain(body)
}
