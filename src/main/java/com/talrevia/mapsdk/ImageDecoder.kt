package com.talrevia.mapsdk

import coil.ImageLoader
import coil.decode.DecodeResult
import coil.fetch.SourceResult
import coil.request.Options

/** Decodes an image source into a [DecodeResult]. */
interface ImageDecoder {

    suspend fun decode(): DecodeResult

    /**
     * A fun interface, so a factory can be written as a lambda.
     */
    fun interface Factory {

        /**
         * Return an [ImageDecoder] for the given [result], or null.
         */
        fun create(
            result: SourceResult,
            options: Options,
            imageLoader: ImageLoader,
        ): ImageDecoder?
    }
}
