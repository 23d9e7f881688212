/*
 * Describes a POI search reply decoded with kotlinx.serialization: an error code and message from
 * ErrorDetails, plus the found places.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchPoiResponse(

    override val code: String = "",

    override val message: String = "",

    val poi: List<Poi> = listOf()

) : ErrorDetails {

    /**
     * SerialName maps lowercase JSON keys, and every field has a default, so missing keys decode
     * to zero or empty.
     */
    @Serializable
    data class Poi(

        @SerialName("poiid")
        val poiId: Int = 0,

        val rpx: String = "",

        val rpy: String = "",

        val name1: String = "",

        @SerialName("roadname")
        val roadName: String = "",

        @SerialName("roadjibun")
        val roadJibun: String = "",

        val distance: Int = 0,

        val tel: String = ""

    )

}
