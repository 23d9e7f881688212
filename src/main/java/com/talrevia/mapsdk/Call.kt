/*
 * Declares a cloneable, cancellable HTTP call on OkHttp's Request and Response types, run
 * synchronously through execute or asynchronously through enqueue.
 */
package com.talrevia.mapsdk

import java.io.IOException
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okio.Timeout

interface Call : Cloneable {
    fun request(): Request
    @Throws(IOException::class)
    fun execute(): Response
    fun enqueue(responseCallback: Callback)
    fun cancel()
    fun isExecuted(): Boolean
    fun isCanceled(): Boolean

    fun timeout(): Timeout

    override fun clone(): Call

    /**
     * As a fun interface, any lambda taking a Request and returning a Call can serve as a Factory.
     */
    fun interface Factory {
        fun newCall(request: Request): Call
    }
}
