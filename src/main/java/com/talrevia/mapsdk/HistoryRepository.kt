/*
 * Builds one Retrofit client for BlackboxApi, lazily on the first getService() call, and exposes
 * suspend wrappers over it. Requests pass through the header and auth interceptors, plus a logging
 * interceptor in debug mode. Bodies are converted with a tolerant kotlinx JSON setup. Each public
 * method forwards its arguments unchanged to the service method of the same name and returns that
 * ApiResponse, so endpoint paths and result wrapping are defined by BlackboxApi and the call
 * adapter.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

class HistoryRepository : ApiServiceClient() {

    /**
     * Built once, on first access. Kotlin lazy synchronizes by default, so getBaseUrl() and
     * isDebugMode() are read only at that moment, and later changes to them do not rebuild the
     * client.
     */
    private val apiService: BlackboxApi by lazy {
        val builder = OkHttpClient.Builder()
        // OkHttp runs application interceptors in the order they were added, so the logging
        // interceptor, when present, sees the headers set by these two.
        builder.addInterceptor(headerInterceptor())
        builder.addInterceptor(authInterceptor())
        if (isDebugMode()) {
            builder.addInterceptor(loggingInterceptor())
        }
        val client = builder.build()
        // 알 수 없는 키를 무시하는 관대한 JSON 설정
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            // A null or unknown value for a non-nullable property that has a default falls back to
            // that default instead of failing decoding.
            coerceInputValues = true
            encodeDefaults = true
            // Properties whose value is null are left out of request bodies, while encodeDefaults
            // still writes every other default value.
            explicitNulls = false
        }
        val contentType = "application/json".toMediaType()
        Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .client(client)
            .addCallAdapterFactory(CoroutineScopeCallAdapterFactory.create())
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
            .create(BlackboxApi::class.java)
    }

    /**
     * Overriding the base accessor means the first call from any wrapper below constructs the
     * client.
     */
    override fun getService(): BlackboxApi = apiService

    suspend fun submitRequest(request: StartStreamRequest): ApiResponse<StartStreamResponse> =
        getService().submitRequest(request)

    suspend fun fetchAll(): ApiResponse<SuccessResponse> =
        getService().fetchAll()

    suspend fun fetchDetail(request: LogRequest): ApiResponse<UpdateDownloadCountResponse> =
        getService().fetchDetail(request)

    suspend fun removeEntry(request: RemoveEntryRequest): ApiResponse<SuccessResponse> =
        getService().removeEntry(request)

    suspend fun fetchInfo(uuid: String): ApiResponse<LiveHistoryResponse> =
        getService().fetchInfo(uuid)

    suspend fun fetchItem(uuid: String, seq: String): ApiResponse<HistoryDetailResponse> =
        getService().fetchItem(uuid, seq)

    suspend fun fetchHistory(
        uuid: String,
        offsetTime: String? = null,
        limit: String? = null,
        lastOne: String? = null
    ): ApiResponse<ShockHistoryResponse> =
        getService().fetchHistory(uuid, offsetTime, limit, lastOne)

    suspend fun submitReport(request: SosMemberRequest): ApiResponse<SuccessResponse> =
        getService().submitReport(request)

    suspend fun uploadFile(request: LiveImageRequest): ApiResponse<LiveImageResponse> =
        getService().uploadFile(request)

    suspend fun requestSummary(request: SosMemberRequest): ApiResponse<LivePositionResponse> =
        getService().requestSummary(request)

    suspend fun queryEvents(request: ParkingHistoryRequest): ApiResponse<ParkingHistoryResponse> =
        getService().queryEvents(request)

    suspend fun sendNotice(request: RemotePlayRequest): ApiResponse<SuccessResponse> =
        getService().sendNotice(request)

    suspend fun updateSettings(request: RemoveHistoryRequest): ApiResponse<SuccessResponse> =
        getService().updateSettings(request)

    suspend fun changeSettings(request: RemoveHistoryRequest): ApiResponse<SuccessResponse> =
        getService().changeSettings(request)

    suspend fun fetchStatus(request: SosMemberRequest): ApiResponse<StatusResponse> =
        getService().fetchStatus(request)

    suspend fun fetchSchedule(request: SosMemberRequest): ApiResponse<ScheduleResponse> =
        getService().fetchSchedule(request)

    suspend fun sendCommand(request: ShocksRemoveRequest): ApiResponse<SuccessResponse> =
        getService().sendCommand(request)
}
