package com.talrevia.mapsdk

/**
 * The outcome of a repository call as its callers read it: [c] holds the data a "0000" reply
 * carried (read by e()), [b] the failure (a server error code or message, or the request itself
 * failing). [of] builds it from an [ApiResponse].
 */
sealed class s9<out T> {

    /** The call succeeded with [data]. */
    class c<out T>(private val data: T) : s9<T>() {
        fun e(): T = data
    }

    /** The call failed; [message] is the server's message or the failure's text. */
    class b(val message: String) : s9<Nothing>()

    companion object {
        /** A reply with code "0000" gives [c] with what [select] takes from it; anything else gives [b]. */
        fun <R : ErrorDetails, T> of(response: ApiResponse<R>, select: (R) -> T): s9<T> = when (response) {
            is ApiResponse.ApiResultSuccess ->
                if (response.data.code == "0000") c(select(response.data))
                else b(response.data.message.ifEmpty { "error: ${response.data.code}" })
            is ApiResponse.ApiFailure.Failure -> b(response.error.statusMessage)
            is ApiResponse.ApiFailure.Error -> b(response.throwable.message.orEmpty())
        }
    }
}
