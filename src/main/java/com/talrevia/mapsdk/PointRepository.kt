/*
 * Suspend wrappers over WalletApiService: each method forwards its arguments to one service call
 * and returns the ApiResponse as is, with no caching, retry or error mapping here.
 */
package com.talrevia.mapsdk

/**
 * The wallet (reward points) calls on [WalletApiService]: the wallet, claiming a reward, the
 * offerwall, revoking the points and the earned / used point history.
 */
class PointRepository : BaseApiClient() {

    /**
     * Lazy, so the service is built once, on the first wallet call, and reused after that.
     */
    override val apiService: WalletApiService by lazy { createService<WalletApiService>() }

    suspend fun getWallet(uuid: String, filter: PointFilterType, sortBy: PointHistorySortOption): ApiResponse<WalletResponse> =
        apiService.getWallet(uuid, filter, sortBy)

    suspend fun startWallet(): ApiResponse<ApiSuccess> = apiService.startWallet()

    suspend fun receivePoint(request: WalletPointRequest): ApiResponse<WalletPointResponse> =
        apiService.postPoint(request)

    suspend fun fetchOfferWall(): ApiResponse<GoOfferWallResponse> = apiService.goOfferwall()

    suspend fun revoke(): ApiResponse<ApiSuccess> = apiService.revokeWallet()

    /**
     * Calls the same revokeWallet endpoint as revoke.
     */
    suspend fun revokeInaviPoint(): ApiResponse<ApiSuccess> = apiService.revokeWallet()

    /**
     * The optional paging arguments default to null and go to getEarnedDetail in its own order,
     * with pointValue before expireAt, so a change to either signature must keep the positions
     * matched.
     */
    suspend fun fetchEarnedPointDetail(
        feedUuid: String,
        filter: PointFilterType,
        sortOpt: PointHistorySortOption,
        moveStartDt: String? = null,
        expireAt: String? = null,
        pointValue: String? = null,
        size: String? = null,
        rewardId: String? = null,
    ): ApiResponse<WalletDetailEarnedResponse> =
        apiService.getEarnedDetail(feedUuid, filter, sortOpt, moveStartDt, pointValue, expireAt, size, rewardId)

    /**
     * usedId goes to getUsedDetail second, right after usedDt, not in this method's order.
     */
    suspend fun fetchUsedPointDetailList(
        sortOpt: PointHistorySortOption,
        usedDt: String? = null,
        pointValue: String? = null,
        size: String? = null,
        usedId: Int? = null,
    ): ApiResponse<WalletDetailUsedResponse> =
        apiService.getUsedDetail(sortOpt, usedDt, usedId, pointValue, size)

    suspend fun postDrivingTrace(request: WalletDrivingTraceRequest): ApiResponse<WalletDrivingTraceResponse> =
        apiService.postDrivingTrace(request)
}
