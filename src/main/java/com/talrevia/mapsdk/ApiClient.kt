package com.talrevia.mapsdk

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

abstract class ApiClient {

    /**
     * baseUrl 정보
     */
    abstract val baseUrl: String

    /**
     * baseUrl 다음 경로
     */
    abstract val apiPath: String

    /**
     * api 서비스 헤더 인터셉터
     */
    abstract val headerInterceptor: ApiInterceptor

    /**
     * 요청 인터셉터 정보
     */
    abstract val authInterceptor: RequestHeaderInterceptor

    /**
     * api 서비스
     */
    abstract val apiService: BaseApiService

    /**
     * okhttp3의 logging interceptor 입니다.
     *
     * 요청결과를 로그로 출력합니다.
     *
     * [isLoggingEnabled]가 true일때 interceptor에 추가 됩니다.
     *
     */
    protected val client: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor(JsonHttpLogger()).apply {
            this.level = HttpLoggingInterceptor.Level.BODY
        }
    }

    /**
     * [isLoggingEnabled]을 통해서
     * [client]를 통한 로그 출력 여부를 결정할 수 있습니다.
     *
     */
    abstract val isLoggingEnabled: Boolean

    /**
     * api 서비스 생성
     *
     * OkHttpClient Builder 에 헤더 인터셉터와 요청 인터셉터를 추가하고
     * Retrofit 으로 서비스를 생성한다.
     *
     */
    protected inline fun <reified T : BaseApiService> createService(): T {
        // Each call builds a new OkHttpClient.
        val okClient = OkHttpClient.Builder().apply {
            addInterceptor(headerInterceptor)
            addInterceptor(authInterceptor)

            // Added after the header and auth interceptors, so the log shows the headers they set;
            // application interceptors run in the order they are added.
            if (isLoggingEnabled) addInterceptor(client)
        }.build()

        // kotlinx.serialization json
        val json = Json {
            ignoreUnknownKeys = true
            this.isLenient = true
            // Nulls or unknown enum values in the response fall back to property defaults instead
            // of failing.
            coerceInputValues = true
            encodeDefaults = true
            // Null properties are left out of request bodies.
            explicitNulls = false
        }
        val contentType = "application/json".toMediaType()

        // Retrofit rejects a baseUrl that does not end in "/".
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okClient)
            .addCallAdapterFactory(CoroutineScopeCallAdapterFactory.create())
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()

        return retrofit.create(T::class.java)
    }
}
