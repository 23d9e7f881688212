/*
 * Defines a serializable enum with two constants that are encoded as category codes rather than by
 * their Kotlin names.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.enums.CategoryCode")
enum class CategoryCode {
    @SerialName("C5000")
    STORE,
    @SerialName("C5001")
    STORE_REWARD,
}
