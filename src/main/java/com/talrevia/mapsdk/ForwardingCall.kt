/*
 * Adapts an ApiCall of one result type into an ApiCall of another. Execute, clone and enqueue are
 * final and route to abstract hooks that a subclass implements. Cancel, request and the status
 * checks go straight to the wrapped call.
 */
package com.talrevia.mapsdk

internal abstract class ForwardingCall<TIn, TOut>(proxy: ApiCall<TIn>) : ApiCall<TOut> {

    private val delegate: ApiCall<TIn> = proxy

    abstract fun createClone(): ApiCall<TOut>

    abstract fun executeImpl(): ApiResponse<TOut>

    abstract fun enqueueImpl(callback: ApiCallback<TOut>)

    /**
     * Subclasses use this to reach the wrapped call from their execute, enqueue and clone hooks.
     */
    protected fun getDelegate(): ApiCall<TIn> = delegate

    final override fun execute(): ApiResponse<TOut> = executeImpl()

    final override fun clone(): ApiCall<TOut> = createClone()

    final override fun enqueue(callback: ApiCallback<TOut>) = enqueueImpl(callback)

    override fun cancel() = delegate.cancel()

    override fun request(): HttpRequest = delegate.request()

    // A configured override takes precedence over the delegate's own timeout
    override fun timeout(): CallTimeout = TimeoutConfig.overrideTimeout() ?: delegate.timeout()

    override fun isExecuted(): Boolean = delegate.isExecuted()

    override fun isCanceled(): Boolean = delegate.isCanceled()
}
