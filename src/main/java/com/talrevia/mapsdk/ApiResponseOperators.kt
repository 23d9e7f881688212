package com.talrevia.mapsdk

/**
 * The chained handlers the view models put on a client's answer: each runs its block only for its
 * own outcome and gives the same response back, so `.onSuccess { ... }.onFailure { ... }` handles
 * both. Inside an onSuccess block `data` is the decoded answer, whatever result code it carries.
 */
inline fun <T> ApiResponse<T>.onSuccess(onResult: ApiResponse.ApiResultSuccess<T>.() -> Unit): ApiResponse<T> {
    if (this is ApiResponse.ApiResultSuccess) onResult(this)
    return this
}

inline fun <T> ApiResponse<T>.onFailure(onResult: ApiResponse.ApiFailure.() -> Unit): ApiResponse<T> {
    if (this is ApiResponse.ApiFailure) onResult(this)
    return this
}

suspend inline fun <T> ApiResponse<T>.suspendOnSuccess(onResult: suspend ApiResponse.ApiResultSuccess<T>.() -> Unit): ApiResponse<T> {
    if (this is ApiResponse.ApiResultSuccess) onResult(this)
    return this
}

suspend inline fun <T> ApiResponse<T>.suspendOnFailure(onResult: suspend ApiResponse.ApiFailure.() -> Unit): ApiResponse<T> {
    if (this is ApiResponse.ApiFailure) onResult(this)
    return this
}
