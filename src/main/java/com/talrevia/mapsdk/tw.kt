/*
 * Keeps a coroutine context and caches the continuation that the context's interceptor wraps
 * around this one. intercepted() asks the interceptor only once and then reuses the stored result,
 * while releaseIntercepted() hands a real wrapper back to that interceptor and then stores Qs.a in
 * the cache.
 */
package com.talrevia.mapsdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class tw : De {
    private val _context: CoroutineContext?
    override val context: CoroutineContext
        get() = _context!!
    @Transient
    private var intercepted: Continuation<Any?>? = null

    constructor(completion: Continuation<Any?>?, _context: CoroutineContext?) : super(completion) {
        this._context = _context
    }

    /**
     * The context is taken from completion, so a null completion leaves it null.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    // Caches the interceptor's wrapper, falling back to this continuation when there is no interceptor.
    fun intercepted(): Continuation<Any?> {
        return intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }
    }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Release is skipped when nothing was cached or when there was no interceptor, in which
        // case the cache holds this.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = Qs.a
    }
}
