package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both endpoints return a nullable ApiResponse, so callers must handle null results.
 */
interface MainApi : BaseApiService {
    @POST("app/main")
    suspend fun postMain(@Body body: MainRequest): ApiResponse<MainResponse>?

    @POST("app/review")
    suspend fun postReview(@Body body: ReviewRequest): ApiResponse<SuccessResponse>?
}
