package com.talrevia.mapsdk

import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * Adapts a service call to `Call<ApiResponse<T>>` (T being [responseType]): the wrapped call always completes with an
 * [ApiResponse], so suspend service methods return failures instead of throwing them.
 */
class ResponseCallAdapter(
    private val responseType: Type,
    @Suppress("unused") private val scope: CoroutineScope
) : CallAdapter<Any, Call<ApiResponse<Any>>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<Any>): Call<ApiResponse<Any>> = ApiResponseCall(call)
}

/**
 * Adapts a service call to `Deferred<ApiResponse<T>>`, started in [scope].
 */
class DeferedResponseCallAdapter(
    private val responseType: Type,
    private val scope: CoroutineScope
) : CallAdapter<Any, Deferred<ApiResponse<Any>>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<Any>): Deferred<ApiResponse<Any>> = scope.async {
        try {
            ApiResponse.of(call.awaitResponse())
        } catch (e: Exception) {
            ApiResponse.error(e)
        }
    }
}

/** A call whose outcome is always an [ApiResponse]; the wrapped call's failures become [ApiResponse.ApiFailure.Error]. */
internal class ApiResponseCall<T>(private val delegate: Call<T>) : Call<ApiResponse<T>> {

    override fun enqueue(callback: Callback<ApiResponse<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.of(response)))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.error(t)))
            }
        })
    }

    override fun execute(): Response<ApiResponse<T>> = try {
        Response.success(ApiResponse.of(delegate.execute()))
    } catch (e: Exception) {
        Response.success(ApiResponse.error(e))
    }

    override fun clone(): Call<ApiResponse<T>> = ApiResponseCall(delegate.clone())
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
