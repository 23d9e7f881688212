/*
 * Builds a Retrofit MemberApi on first use and exposes suspend calls that forward directly to it.
 * These calls cover connection status, SOS member queries and changes, and sender number changes.
 * Base URL, interceptors and the logging flag come from BaseApiClient.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

class ConnectedClient : BaseApiClient() {

    /**
     * Built once, on first access, so the inherited baseUrl, interceptors and logging flag are
     * read only then, and later changes are not seen.
     */
    override val apiService: MemberApi by lazy {

        val okHttpClient = OkHttpClient.Builder()
            .apply {
                // Interceptors run in the order added: header, then auth, then the optional
                // logging interceptor last.
                addInterceptor(headerInterceptor)
                addInterceptor(authInterceptor)

                if (isLoggingEnabled) {
                    addInterceptor(client)
                }

            }.build()


        // Unknown fields are skipped, and a null or unknown value for a non-null field that has a
        // default takes the default. Defaults are written out when encoding, but null properties
        // are left out.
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
            .addCallAdapterFactory(
                CoroutineScopeCallAdapterFactory.create()
            )
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
            .create(MemberApi::class.java)
    }
    suspend fun fetchItem(uuid:String) = apiService.getConnectedStatus(uuid)

        suspend fun queryDevice(request:SosMemberModifyRequest)= apiService.modifySosMember(request)

        suspend fun queryPlan(request:SenderNumberModifyRequest)= apiService.modifySenderNumber(request)

        suspend fun queryRoute(request: SosMemberRequest)= apiService.getSosMember(request)
}
