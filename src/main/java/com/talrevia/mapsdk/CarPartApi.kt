package com.talrevia.mapsdk

interface CarPartApi : BaseApiService {
    /**
     * Takes the same SosMemberRequest type that CarManageViewModel sends for consumables.
     */
    @dD0("app/carpart")
    suspend fun fetchCarPart(@lh request: SosMemberRequest): s9<CarPartResponse>

    @dD0("app/carpart/modify")
    suspend fun modifyCarPart(@lh request: ConsumableSetRequest): s9<SuccessResponse>
}
