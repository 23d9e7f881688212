/*
 * Declares a suspending loader that yields a nullable NonInstantiable, and a factory that builds
 * one from data, options and a Coil ImageLoader, or returns null to decline.
 */
package com.talrevia.mapsdk

import coil.ImageLoader
import coil.request.Options

interface ImageFetcher {
    suspend fun load(): NonInstantiable?

    fun interface Factory<T : Any> {
        fun create(data: T, options: Options, imageLoader: ImageLoader): ImageFetcher?
    }
}
