package com.talrevia.mapsdk

import android.content.Context
import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.ImageRequest
import coil.request.Options

/**
 * The coil image request under the name the image composables use: U20.a(context) builds one
 * (j = data, m = decoder factory, f = build), e.g. VideoFrameImage's request with a video frame decoder.
 */
object U20 {
    class a(context: Context) {
        private val builder = ImageRequest.Builder(context)

        /** The data to load: a URL, a file path or a Uri */
        fun j(data: Any?) = apply { builder.data(data) }

        /** The decoder made for the fetched source, instead of the loader's own decoders */
        fun m(factory: (result: SourceResult, options: Options, imageLoader: ImageLoader) -> Decoder?) = apply {
            builder.decoderFactory(Decoder.Factory { result, options, imageLoader -> factory(result, options, imageLoader) })
        }

        fun f(): ImageRequest = builder.build()
    }
}

/** The fetched source a decoder reads, under the name VideoFrameImage reads it by */
internal fun SourceResult.e(): ImageSource = source
