/*
 * Exposes coroutine intrinsics: suspendCoroutineUninterceptedOrReturn throws NotImplementedError
 * whenever its body runs, and getCOROUTINE_SUSPENDED returns the library's COROUTINE_SUSPENDED
 * marker.
 */
package com.talrevia.mapsdk

import kotlin.SinceKotlin
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal object CoroutineIntrinsics {

    @SinceKotlin("1.3")
    public suspend inline fun <T> suspendCoroutineUninterceptedOrReturn(block: (Continuation<T>) -> Any?): T {
        throw NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic")
    }

    @SinceKotlin("1.3")
    public fun getCOROUTINE_SUSPENDED(): Any = COROUTINE_SUSPENDED
}
