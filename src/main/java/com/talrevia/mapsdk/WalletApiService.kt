/*
 * Declares Retrofit suspend endpoints for the wallet. They fetch the wallet, start and revoke it,
 * post points and driving traces, open an offerwall and list earned and used point history. Each
 * call returns its payload wrapped in ApiResponse.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WalletApiService : BaseApiService{

    /* 전자지갑 */
    @GET("app/wallet")
    suspend fun getWallet(
        @Query("uuid") uuid: String,
        @Query("filter") filter: PointFilterType,
        @Query("sortBy") sortBy: PointHistorySortOption,
    ): ApiResponse<WalletResponse>

    /**
     * Takes no body or query parameters, like startWallet.
     */
    @POST("app/wallet/revoke")
    suspend fun revokeWallet(): ApiResponse<ApiSuccess>

    @POST("app/wallet/start")
    suspend fun startWallet(): ApiResponse<ApiSuccess>

    @POST("app/wallet/point")
    suspend fun postPoint(@Body request: WalletPointRequest): ApiResponse<WalletPointResponse>

    @GET("app/wallet/go-offerwall")
    suspend fun goOfferwall(
    ): ApiResponse<GoOfferWallResponse>

    /**
     * Retrofit leaves null query parameters out of the URL. If every nullable argument is null,
     * only uuid, filter and sortBy are sent.
     */
    @GET("app/wallet/detail/earned")
    suspend fun getEarnedDetail(
        @Query("uuid") uuid: String,
        @Query("filter") filter: PointFilterType,
        @Query("sortBy") sortBy: PointHistorySortOption,
        @Query("moveStartDt") moveStartDt: String?,
        @Query("point") point: String?,
        @Query("expiredDt") expiredDt: String?,
        @Query("limit") limit: String?,
        @Query("rewardId") rewardId: String?,
    ): ApiResponse<WalletDetailEarnedResponse>
    /**
     * Unlike the earned-detail call, this sends no uuid or filter, and usedId is an Int.
     */
    @GET("app/wallet/detail/used")
    suspend fun getUsedDetail(
        @Query("sortBy") sortBy: PointHistorySortOption,
        @Query("usedDt") usedDt: String?,
        @Query("usedId") usedId: Int?,
        @Query("point") point: String?,
        @Query("limit") limit: String?
    ): ApiResponse<WalletDetailUsedResponse>

    @POST("app/wallet/drivingtrace")
    suspend fun postDrivingTrace(@Body request: WalletDrivingTraceRequest): ApiResponse<WalletDrivingTraceResponse>
}
