/*
 * Lists the point filter choices, each tied to the string resource used as its label.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes

enum class PointFilterType(@StringRes val stringRes: Int) {
    ALL(com.pritabex.dartnbiot.R.string.conre_all),
    DRIVING(com.pritabex.dartnbiot.R.string.conre_driving),
    OFFERWALL(com.pritabex.dartnbiot.R.string.conre_mission),
    EVENT(com.pritabex.dartnbiot.R.string.conre_event),
    /**
     * AVAILABLE and UNAVAILABLE reuse the same label resource as ALL.
     */
    AVAILABLE(com.pritabex.dartnbiot.R.string.conre_all),
    UNAVAILABLE(com.pritabex.dartnbiot.R.string.conre_all),
    RECEIVED(com.pritabex.dartnbiot.R.string.wallet_received_point),
    LOST(com.pritabex.dartnbiot.R.string.conre_wallet_extinct_point)

}
