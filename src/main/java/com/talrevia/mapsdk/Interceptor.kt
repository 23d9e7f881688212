/*
 * An interceptor is a one-method interface that turns a chain of type b into an HttpResponse and
 * may throw IOException. The companion wraps a lambda that receives the chain unchanged.
 */
package com.talrevia.mapsdk

import java.io.IOException
import java.util.concurrent.TimeUnit

fun interface Interceptor {

    @Throws(IOException::class)
    fun a(chain: b): HttpResponse

    interface b {
        fun a(): Int

        fun b(): HttpRequest

        fun c(timeout: Int, unit: TimeUnit): b

        fun call(): Xj

        @Throws(IOException::class)
        fun d(request: HttpRequest): HttpResponse

        fun e(timeout: Int, unit: TimeUnit): b

        fun f(): Int

        fun g(): NetworkConnection?

        fun h(timeout: Int, unit: TimeUnit): b

        fun i(): Int
    }

    /**
     * invoke has no operator modifier, so it is called by name. SAM conversion of the fun
     * interface builds the same thing.
     */
    companion object {

        // Wraps a function as an interceptor.
        fun invoke(block: (b) -> HttpResponse): Interceptor =
            object : Interceptor {
                override fun a(chain: b): HttpResponse {
                    return block(chain)
                }
            }
    }
}
