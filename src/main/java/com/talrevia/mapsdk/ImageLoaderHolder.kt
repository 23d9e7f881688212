/*
 * Caches one process-wide L20, built on first request from a pending M20 factory, else an
 * application that is an M20, else Q20. getImageLoader reads without a lock and enters the
 * synchronized creator only when nothing is cached. The setters and reset replace or clear the
 * cache so that the next read rebuilds it.
 */
package com.talrevia.mapsdk

import android.content.Context

internal object ImageLoaderHolder {

    private var imageLoader: L20? = null
    private var imageLoaderFactory: M20? = null

    @Deprecated(
        message = "Replace with 'context.imageLoader.enqueue(request)'.",
        replaceWith = ReplaceWith("request.context.imageLoader.enqueue(request)", "coil.imageLoader"),
        level = DeprecationLevel.ERROR,
    )
    @JvmStatic
    fun enqueue(request: U20): zG {
        // Calls fail at runtime with IllegalStateException. DeprecationLevel.ERROR already rejects
        // them at compile time.
        error("Unsupported")
    }


    @Deprecated(
        message = "Replace with 'context.imageLoader.execute(request)'.",
        replaceWith = ReplaceWith("request.context.imageLoader.execute(request)", "coil.imageLoader"),
        level = DeprecationLevel.ERROR,
    )
    @JvmStatic
    suspend fun execute(request: U20): W20 {
        error("Unsupported")
    }

    @JvmStatic
    fun getImageLoader(context: Context): L20 = imageLoader ?: createImageLoader(context)

    @Synchronized
    private fun createImageLoader(context: Context): L20 {
        // Checks again under the lock, so threads that both passed the unlocked read share one
        // loader.
        imageLoader?.let { return it }

        val newImageLoader = imageLoaderFactory?.a() ?: when (val application = context.applicationContext) {
            is M20 -> application.a()
            else -> Q20.a(context)
        }
        // The factory is used once and then dropped.
        imageLoaderFactory = null
        imageLoader = newImageLoader
        return newImageLoader
    }

    @JvmStatic
    @Synchronized
    fun reset() {
        imageLoader = null
        imageLoaderFactory = null
    }

    @JvmStatic
    @Synchronized
    fun setImageLoader(imageLoader: L20) {
        imageLoaderFactory = null
        this.imageLoader = imageLoader
    }

    @JvmStatic
    @Synchronized
    fun setImageLoaderFactory(factory: M20) {
        imageLoaderFactory = factory
        imageLoader = null
    }
}
