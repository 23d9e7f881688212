package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import com.pritabex.dartnbiot.R

// The names the consumable card (ConsumableInfoItem in ConnectedScreenKt) reads a type by

/** The icon in the middle of the consumable's ring; every type shares the plain consumable icon. */
@get:DrawableRes
internal val ConsumableType.iconRes: Int
    get() = R.drawable.conre_ic_consumable

/**
 * Whether the consumable is replaced when it is due; brake fluid and coolant are only checked
 * (and topped up), so their card asks for a check instead of a replacement.
 */
internal val ConsumableType.isReplaceable: Boolean
    get() = this != ConsumableType.BRAKE_FLUID && this != ConsumableType.COOL_ANT
