/*
 * Serializable request tag enum whose single constant DONGLE_LIST is encoded as DONGLELIST.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.enums.MainRequestTag")
enum class MainRequestTag {
    @SerialName("DONGLELIST")
    DONGLE_LIST,
}
