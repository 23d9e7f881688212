package com.talrevia.mapsdk

/**
 * The place search on [PoiSearchApi]: places around a grid position.
 */
class PoiRepository : BaseApiClient() {

    override val apiService: PoiSearchApi by lazy { createService<PoiSearchApi>() }

    suspend fun searchPois(request: SearchPoiRequest): ApiResponse<SearchPoiResponse> = apiService.searchPoiAround(request)
}
