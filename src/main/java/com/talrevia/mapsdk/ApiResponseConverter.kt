package com.talrevia.mapsdk

/** Converts a successful API response into another model. */
interface ApiResponseConverter<T, V> {
    /**
     * Receives only the success variant, so errors must be handled before conversion.
     */
    fun convert(apiSuccessResponse: ApiResponse.ApiResultSuccess<T>): V
}
