/*
 * Callback splitting an API response into three typed handlers: success, failure or error.
 */
package com.talrevia.mapsdk

abstract class ApiResponseCallback<T> : mW0 {

    abstract fun onSuccess(apiResponse: ApiResponse.ApiResultSuccess<T>)

    abstract fun onFailure(apiResponse: ApiResponse.ApiFailure.Failure)

    abstract fun onError(apiResponse: ApiResponse.ApiFailure.Error)
}
