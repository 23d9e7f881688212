/*
 * Retrofit service that POSTs a SearchPoiRequest body to sire/searchPoiAround and returns an
 * ApiResponse-wrapped SearchPoiResponse.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.POST

interface PoiSearchApi : BaseApiService {

    @POST("sire/searchPoiAround")
    suspend fun searchPoiAround(
        @Body request: SearchPoiRequest,
    ): ApiResponse<SearchPoiResponse>
}
