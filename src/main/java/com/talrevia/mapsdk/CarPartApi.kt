/*
 * Declares Retrofit POST endpoints that fetch car-part data and submit consumable settings.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.POST

interface CarPartApi : BaseApiService {
    @POST("app/carpart")
    suspend fun fetchCarPart(@Body request: SosMemberRequest): ApiResponse<CarPartResponse>

    @POST("app/carpart/modify")
    suspend fun modifyCarPart(@Body request: ConsumableSetRequest): ApiResponse<SuccessResponse>
}
