/*
 * Retrofit converter that turns each request value into a RequestBody by passing it, with the
 * fixed content type and serialization strategy, to the BodySerializer.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerializationStrategy
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

class RequestBodyConverter<T>(
    private val contentType: MediaType,
    saver: SerializationStrategy<T>,
    private val serializer: BodySerializer,
) : Converter<T, RequestBody> {
    private val saver: SerializationStrategy<T> = saver

    override fun convert(value: T): RequestBody {
        return serializer.encode(contentType, saver, value)
    }
}
