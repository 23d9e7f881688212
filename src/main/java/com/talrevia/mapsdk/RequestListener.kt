/*
 * Extends Coil's image request listener with hooks for mapping, key and size resolution, fetching,
 * decoding, transforming and transitions. Every method has an empty default body, so an
 * implementer overrides only the events it needs. The thread annotations mark which callbacks
 * expect the main thread and which expect a worker; they are lint hints and switch no threads. The
 * nested Factory builds a listener for each request it is given.
 */
package com.talrevia.mapsdk

import android.graphics.Bitmap
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import coil.decode.DecodeResult
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.Options
import coil.request.SuccessResult
import coil.size.Size
import coil.transition.Transition

interface RequestListener : ImageRequest.Listener {

    /**
     * Only these first four override Coil's ImageRequest.Listener callbacks; the methods below are
     * new and run only where other code calls them.
     */
    @MainThread
    override fun onStart(request: ImageRequest) {}

    @MainThread
    override fun onCancel(request: ImageRequest) {}

    @MainThread
    override fun onError(request: ImageRequest, result: ErrorResult) {}

    @MainThread
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {}

    @MainThread
    fun onMapStart(request: ImageRequest, input: Any) {}

    @MainThread
    fun onMapEnd(request: ImageRequest, input: Any) {}

    @MainThread
    fun onMapped(request: ImageRequest, output: Any) {}

    @MainThread
    fun onKeyResolved(request: ImageRequest, output: String?) {}

    @MainThread
    fun onSizeResolved(request: ImageRequest, size: Size) {}

    @WorkerThread
    fun onFetchStart(request: ImageRequest, fetcher: ImageFetcher, options: Options) {}

    @WorkerThread
    fun onFetchEnd(
        request: ImageRequest,
        fetcher: ImageFetcher,
        options: Options,
        result: NonInstantiable?
    ) {}

    @WorkerThread
    fun onDecodeStart(request: ImageRequest, decoder: ImageDecoder, options: Options) {}

    @WorkerThread
    fun onDecodeEnd(
        request: ImageRequest,
        decoder: ImageDecoder,
        options: Options,
        result: DecodeResult?
    ) {}

    @WorkerThread
    fun onTransformStart(request: ImageRequest, input: Bitmap) {}

    @WorkerThread
    fun onTransformEnd(request: ImageRequest, output: Bitmap) {}

    @MainThread
    fun onTransitionStart(request: ImageRequest, transition: Transition) {}

    @MainThread
    fun onTransitionEnd(request: ImageRequest) {}

    @MainThread
    fun onTransitionFinish(request: ImageRequest, transition: Transition) {}

    companion object {
        /**
         * NONE is one shared listener that ignores every event.
         */
        @JvmField val NONE: RequestListener = object : RequestListener {}
    }

    fun interface Factory {

        fun create(request: ImageRequest): RequestListener

        companion object {
            /**
             * Factory is a fun interface, so a lambda can implement it; this NONE returns the
             * shared RequestListener.NONE for every request.
             */
            @JvmField val NONE: Factory = Factory { RequestListener.NONE }
        }
    }
}
