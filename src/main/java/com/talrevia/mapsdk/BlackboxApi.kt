/*
 * Declares the Retrofit endpoints of the dash cam service as suspend functions, so each is called
 * from a coroutine and returns the server's ApiResponse wrapper around a typed result. The GET
 * calls pass the device uuid and paging values as query parameters, and the POST calls send a
 * request object as the body.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The dash cam (blackbox) calls behind [HistoryRepository]: live stream, live image and
 * position, shock and parking history, remote play, video upload and the removal of recorded
 * history.
 */
interface BlackboxApi : BaseApiService {

    @POST("app/live/start")
    suspend fun submitRequest(@Body request: StartStreamRequest): ApiResponse<StartStreamResponse>

    @POST("app/live/stop")
    suspend fun fetchAll(): ApiResponse<SuccessResponse>

    @POST("app/log/download/count")
    suspend fun fetchDetail(@Body request: LogRequest): ApiResponse<UpdateDownloadCountResponse>

    @POST("app/log/remove")
    suspend fun removeEntry(@Body request: RemoveEntryRequest): ApiResponse<SuccessResponse>

    @GET("app/live/history")
    suspend fun fetchInfo(@Query("uuid") uuid: String): ApiResponse<LiveHistoryResponse>

    @GET("app/shock/detail")
    suspend fun fetchItem(
        @Query("uuid") uuid: String,
        @Query("seq") seq: String
    ): ApiResponse<HistoryDetailResponse>

    /**
     * Retrofit leaves out any query parameter whose value is null, so offsetTime, limit and
     * lastOne can each be omitted, while uuid is always sent.
     */
    @GET("app/shock")
    suspend fun fetchHistory(
        @Query("uuid") uuid: String,
        @Query("offsetTime") offsetTime: String?,
        @Query("limit") limit: String?,
        @Query("lastOne") lastOne: String?
    ): ApiResponse<ShockHistoryResponse>

    /**
     * submitReport, requestSummary, fetchStatus and fetchSchedule all send the same
     * SosMemberRequest body and differ only in path and result type.
     */
    @POST("app/report")
    suspend fun submitReport(@Body request: SosMemberRequest): ApiResponse<SuccessResponse>

    @POST("app/live/image")
    suspend fun uploadFile(@Body request: LiveImageRequest): ApiResponse<LiveImageResponse>

    @POST("app/live/position")
    suspend fun requestSummary(@Body request: SosMemberRequest): ApiResponse<LivePositionResponse>

    @POST("app/parking/history")
    suspend fun queryEvents(@Body request: ParkingHistoryRequest): ApiResponse<ParkingHistoryResponse>

    @POST("app/shock/remoteplay")
    suspend fun sendNotice(@Body request: RemotePlayRequest): ApiResponse<SuccessResponse>

    /**
     * This call and changeSettings send the same RemoveHistoryRequest body: this one goes to the
     * live history path and changeSettings to the parking history path.
     */
    @POST("app/live/history/remove")
    suspend fun updateSettings(@Body request: RemoveHistoryRequest): ApiResponse<SuccessResponse>

    @POST("app/parking/history/remove")
    suspend fun changeSettings(@Body request: RemoveHistoryRequest): ApiResponse<SuccessResponse>

    @POST("app/shareroute/count")
    suspend fun fetchStatus(@Body request: SosMemberRequest): ApiResponse<StatusResponse>

    @POST("app/shareroute")
    suspend fun fetchSchedule(@Body request: SosMemberRequest): ApiResponse<ScheduleResponse>

    @POST("app/shock/upload")
    suspend fun uploadVideo(@Body request: UploadVideoRequest): ApiResponse<SuccessResponse>

    @POST("app/shock/remove")
    suspend fun sendCommand(@Body request: ShocksRemoveRequest): ApiResponse<SuccessResponse>
}
