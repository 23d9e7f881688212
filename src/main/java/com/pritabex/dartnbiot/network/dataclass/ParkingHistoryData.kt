/*
 * Holds a parking-history response: a code and message wrapping a result with a charge code and a
 * list of history entries, whose location, time, image and forward/backward fields are all
 * strings. Every property has a default, so each class can also be built with no arguments.
 */
package com.pritabex.dartnbiot.network.dataclass

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@StabilityInferred(parameters = 0)
data class ParkingHistoryData(
    val code: String = "",
    val message: String = "",
    val result: Result = Result(),
) {
    /**
     * Result and History implement Serializable, so a Result with its histories can be handed on
     * as one serialized value; the outer wrapper does not.
     */
    @StabilityInferred(parameters = 0)
    data class Result(
        val chargeCode: String = "",
        val historys: ArrayList<History> = arrayListOf(),
    ) : Serializable {

        /**
         * Each SerializedName repeats its property name, so renaming a Kotlin property keeps the
         * JSON key unchanged.
         */
        @StabilityInferred(parameters = 0)
        data class History(
            @SerializedName("logId")
            val logId: String = "",
            @SerializedName("address")
            val address: String = "",
            @SerializedName("lat")
            val lat: String = "",
            @SerializedName("lng")
            val lng: String = "",
            @SerializedName("reliable")
            val reliable: String = "",
            @SerializedName("occurDt")
            val occurDt: String = "",
            @SerializedName("imageUrl")
            val imageUrl: String = "",
            @SerializedName("dataUrlForward")
            val dataUrlForward: String = "",
            @SerializedName("dataUrlBackward")
            val dataUrlBackward: String = "",
            @SerializedName("stateBackward")
            val stateBackward: String = "",
            @SerializedName("stateForward")
            val stateForward: String = "",
        ) : Serializable {
            // Anything other than "true" or "false" counts as reliable.
            fun isReliable(): Boolean {
                // toBooleanStrictOrNull is case-sensitive, so "True", "1" or an empty string all
                // give null and return true; only exactly "false" returns false.
                return reliable.toBooleanStrictOrNull() ?: true
            }
        }
    }
}
