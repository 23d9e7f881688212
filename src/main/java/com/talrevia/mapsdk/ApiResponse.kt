package com.talrevia.mapsdk

/**
 * The outcome of one API call, as the app's Retrofit call adapters give it
 * ([CoroutineScopeCallAdapterFactory], [ResultCallAdapterFactory]).
 *
 * A call never throws: an answered request with a body is [ApiResultSuccess], whatever result
 * code the body carries ("0000", "2401" ... are read by the caller); everything else is an
 * [ApiFailure].
 */
sealed class ApiResponse<out T> {

    /** The server answered 2xx with a body, decoded into [data]. */
    data class ApiResultSuccess<T>(val data: T) : ApiResponse<T>()

    sealed class ApiFailure : ApiResponse<Nothing>() {

        /** The server answered, but with a non-2xx status; [error] holds what it said. */
        data class Failure(val error: ApiErrorResponse) : ApiFailure()

        /** No usable answer: the request failed or the body could not be read. */
        data class Error(val throwable: Throwable) : ApiFailure()

        /** A server's error answer: the HTTP status, its reason and the raw body. */
        data class ApiErrorResponse(val statusCode: Int, val statusMessage: String, val errorBody: String)
    }

    companion object {
        /** Maps a finished Retrofit response to its outcome. */
        fun <T> of(response: retrofit2.Response<T>): ApiResponse<T> {
            if (!response.isSuccessful) {
                val body = response.errorBody()?.string().orEmpty()
                return ApiFailure.Failure(ApiFailure.ApiErrorResponse(response.code(), response.message(), body))
            }
            val data = response.body() ?: return ApiFailure.Error(NullRequestDataException())
            return ApiResultSuccess(data)
        }

        /** Maps a call that did not complete. */
        fun error(throwable: Throwable): ApiResponse<Nothing> = ApiFailure.Error(throwable)
    }
}
