/*
 * Turns an ApiResponse carrying T into one carrying V.
 */
package com.talrevia.mapsdk

interface ResponseMapper<T, V> {
    fun map(apiResponse: ApiResponse<T>): ApiResponse<V>
}
