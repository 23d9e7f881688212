/*
 * Declares the suspending Retrofit endpoints for app startup, settings, menu, push-token
 * registration and config changes. Each call returns its payload wrapped in ApiResponse, and each
 * POST call sends its request object as the body.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppApi: BaseApiService {

    @GET("app/init")
    suspend fun fetchInit(): ApiResponse<AppInitResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null uuid sends no uuid at
     * all.
     */
    @GET("app/config/settings")
    suspend fun fetchSettings(
        @Query("uuid") uuid: String?
    ): ApiResponse<SettingsResponse>

    @POST("app/config")
    suspend fun updateConfig(
        @Body body: SosMemberRequest
    ): ApiResponse<ConfigsResponse>

    @GET("app/config/mymenu")
    suspend fun fetchMyMenu(
        @Query("uuid") uuid: String?
    ): ApiResponse<MyMenuResponse>

    @POST("app/push/token")
    suspend fun registerPushToken(
        @Body body: PushTokenRequest
    ): ApiResponse<SuccessResponse>

    @POST("app/config/modify")
    suspend fun modifyConfig(
        @Body body: AppConfigModifyRequest
    ): ApiResponse<SuccessResponse>
}
