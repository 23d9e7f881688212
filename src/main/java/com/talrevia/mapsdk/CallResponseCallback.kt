/*
 * Bridges a callback-style call to a suspended coroutine, resuming the continuation on a response
 * or failure and canceling the call when the object is invoked as a cancellation handler.
 */
package com.talrevia.mapsdk

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class CallResponseCallback(
    private val call: Xj,
    private val continuation: CancellableContinuation<FT0>
) : mk, (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        cancelCall(cause)
    }

    fun cancelCall(cause: Throwable?) {
        try {
            call.cancel()
        } catch (ignored: Throwable) {}
    }

    override fun onResponse(call: Xj, response: FT0) {
        continuation.resume(response)
    }

    override fun onFailure(call: Xj, e: IOException) {
        // A failure on a canceled call is not forwarded, so only failures of uncanceled calls
        // reach the waiting coroutine.
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }
}
