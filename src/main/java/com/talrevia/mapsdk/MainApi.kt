/*
 * Declares the Retrofit suspend endpoints for the main screen, reviews, driving history, reverse
 * geocoding, remote commands, charging and blackbox control. Each call hands its request object to
 * the configured converter as the body and posts it. Only getDeviceStatus is a GET, and it sends
 * uuid as a query parameter. Several endpoints share SosMemberRequest as their body.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The main screen, app review, my-drive and remote-control calls. Every endpoint returns a nullable ApiResponse, so
 * callers must handle null results.
 */
interface MainApi : BaseApiService {
    /**
     * Each path has no leading slash, so Retrofit appends it to the base URL's path rather than
     * replacing that path.
     */
    @POST("app/main")
    suspend fun postMain(@Body body: MainRequest): ApiResponse<MainResponse>?

    @POST("app/review")
    suspend fun postReview(@Body body: ReviewRequest): ApiResponse<SuccessResponse>?

    @POST("app/mydrive/fulldate")
    suspend fun postMyDriveFullDate(@Body body: SosMemberRequest): ApiResponse<MyDriveFullDateResponse>?

    @POST("app/mydrive/daily")
    suspend fun postMyDriveDaily(@Body body: DailyRequest): ApiResponse<MyDriveDailyResponse>?

    @POST("app/mydrive/detail")
    suspend fun postMyDriveDetail(@Body body: MyDriveDetailRequest): ApiResponse<MyDriveDetailResponse>?

    @POST("app/mydrive/monthly")
    suspend fun postMyDriveMonthly(@Body body: MonthlyRequest): ApiResponse<MyDriveMonthlyResponse>?

    @POST("app/mydrive/all")
    suspend fun postAllMyDrive(@Body body: SosMemberRequest): ApiResponse<MyDriveDailyResponse>?

    @POST("app/mydrive/delete")
    suspend fun deleteMultiMyDrive(@Body body: DeleteMultiRequest): ApiResponse<DeleteResponse>?

    @POST("app/mydrive/delete/all")
    suspend fun deleteAllMyDrive(@Body body: SosMemberRequest): ApiResponse<DeleteResponse>?

    @POST("app/mydrive/revgeocoding")
    suspend fun postRevGeocoding(@Body body: MyDriveRevGeocodingRequest): ApiResponse<RevGeocodingResponse>?

    @POST("app/remote/command")
    suspend fun postRemoteCommand(@Body body: RemoteCommandRequest): ApiResponse<SuccessResponse>?

    @POST("app/remote/charge")
    suspend fun postCharge(@Body body: RemoteChargeRequest): ApiResponse<RemoteResponse>?

    @POST("app/blackbox/off")
    suspend fun postBlackBoxOff(@Body body: BlackBoxOffRequest): ApiResponse<SuccessResponse>?

    @GET("app/device/status")
    suspend fun getDeviceStatus(@Query("uuid") uuid: String): ApiResponse<RemoteResponse>?

    @POST("app/remote")
    suspend fun postRemote(@Body body: SosMemberRequest): ApiResponse<RemoteResponse>
}
