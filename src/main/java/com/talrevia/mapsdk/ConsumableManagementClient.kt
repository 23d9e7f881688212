/*
 * Wraps a lazily created CarPartApi service, where one suspend call fetches consumable parts and
 * the other sends a status change.
 */
package com.talrevia.mapsdk

class ConsumableManagementClient : BaseApiClient() {
    override val apiService: CarPartApi by lazy {
        createService<CarPartApi>()
    }

    suspend fun requestConsumables(request: SosMemberRequest): ApiResponse<CarPartResponse> =
        apiService.fetchCarPart(request)

    suspend fun requestStatus(request: ConsumableSetRequest): ApiResponse<SuccessResponse> =
        apiService.modifyCarPart(request)
}
