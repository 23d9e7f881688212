/*
 * Declares Retrofit suspend endpoints for SOS member data, sender-number changes and a connection
 * check. The three POST calls send a request body, while the GET sends uuid as a query parameter.
 * Each result comes wrapped in ApiResponse.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Member 관련 API 서비스
 */
interface MemberApi: BaseApiService{

    @POST("members/sosmember")
    suspend fun getSosMember(
        @Body request: SosMemberRequest
    ): ApiResponse<SosMemberResponse>

    @POST("members/sosmember/modify")
    suspend fun modifySosMember(
        @Body request: SosMemberModifyRequest
    ): ApiResponse<SuccessResponse>

    @POST("members/senderNum/modify")
    suspend fun modifySenderNumber(
        @Body request: SenderNumberModifyRequest
    ): ApiResponse<SenderNumberModifyResponse>

    @GET("app/connected")
    suspend fun getConnectedStatus(
        @Query("uuid") uuid: String
    ): ApiResponse<ConnectedResponse>
}
