/*
 * Describes response payloads as serializable data classes with no logic of their own, and the
 * kotlinx.serialization plugin generates a serializer for each of MainResponse, Result and Dongle.
 * Result and Dongle are nested only for naming: neither is a field of its outer class, so each is
 * decoded separately. Dongle is the widest shape and embeds Detail, Dimensions and Summary as
 * nested objects.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

/**
 * All properties here are private, so code outside the class reaches them only through the
 * generated serializer and the data-class equals, hashCode and toString. resultCode has no
 * default, so input without it fails to decode with a SerializationException.
 */
@Serializable
data class MainResponse(
    private val resultCode: String
) : ErrorDetails {
    /**
     * Its only content is a Dimensions object read from the key meta, and it is required because
     * it has no default.
     */
    @Serializable
    data class Result(
        private val meta: Dimensions){

        /**
         * No property has a default, so every key must be present in the input. The String? and
         * Boolean? properties accept an explicit null but not a missing key, while number55 to
         * number57 must decode as 32-bit Int values.
         */
        @Serializable
        data class Dongle(
                private val doneDt: String,
                private val doneFlag: String,
                private val unChkShockCnt: String,
                private val text3: String?,
                private val text4: String,
                private val text5: String,
                private val text6: String?,
                private val text7: String?,
                private val text8: String,
                private val flag9: Boolean?,
                private val text10: String?,
                private val text11: String?,
                private val text12: String,
                private val text13: String,
                private val text14: String,
                private val text15: String?,
                private val text16: String,
                private val text17: String?,
                private val text18: String,
                private val text19: String?,
                private val text20: String,
                private val text21: String,
                private val text22: String,
                private val text23: String?,
                private val text24: String?,
                private val text25: String,
                private val text26: String,
                private val text27: String,
                private val text28: String,
                private val text29: String?,
                private val text30: String,
                private val text31: String,
                private val text32: String,
                private val text33: String?,
                private val text34: String?,
                private val flag35: Boolean,
                private val flag36: Boolean,
                private val flag37: Boolean,
                private val flag38: Boolean,
                private val text39: String,
                private val text40: String?,
                private val text41: String,
                private val text42: String,
                private val text43: String,
                private val text44: String,
                private val text45: String,
                private val flag46: Boolean?,
                private val text47: String,
                private val text48: String,
                private val flag49: Boolean,
                private val detail: Detail,
                private val dimensions: Dimensions,
                private val summary: Summary,
                private val flag53: Boolean,
                private val text54: String,
                private val number55: Int,
                private val number56: Int,
                private val number57: Int
        )
    }
}
