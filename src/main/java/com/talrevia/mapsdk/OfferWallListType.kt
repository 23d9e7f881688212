package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How the offerwall lists its campaigns; the app opens the native list.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.enums.OfferWallListType")
enum class OfferWallListType {
    NATIVE,
    ;

    /** The N Station list display type the offerwall opens with for this list type. */
    val displayType: Int
        get() = NStationSdk.DISPLAY_TYPE_LIST
}
