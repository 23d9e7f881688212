/*
 * Deserializes any JSON element as ApiResponse, because selectDeserializer ignores the content and
 * always returns ApiResponse's generated serializer.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement

object PolymorphicResponseSerializer : JsonContentPolymorphicSerializer<ApiResponse>(ApiResponse::class) {
    override fun selectDeserializer(element: JsonElement): KSerializer<ApiResponse> = ApiResponse.serializer()
}
