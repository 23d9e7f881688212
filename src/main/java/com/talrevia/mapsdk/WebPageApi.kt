/*
 * Retrofit calls for one path: GET sends only the uuid as a query.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The addresses of the service web pages, behind [WebPageUrlClient].
 */
interface WebPageApi : BaseApiService {

    @GET("app/webpage/url")
    suspend fun getWebPageUrl(@Query("uuid") uuid: String): ApiResponse<WebPageUrlResponse>

    /**
     * POST also sends the dash cam position.
     */
    @POST("app/webpage/url")
    suspend fun fetchWebPageUrl(@Body request: WebPageUrlRequest): ApiResponse<WebPageUrlResponse>
}
