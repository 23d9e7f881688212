package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R

/**
 * Formats a wallet policy period given in months: whole years as years (24 gives "2 years"),
 * anything else as months (3 gives "3 months").
 */
object o50 {
    fun a(months: Int, context: Context): String =
        if (months >= 12 && months % 12 == 0) {
            context.getString(R.string.wallet_period_years, months / 12)
        } else {
            context.getString(R.string.wallet_period_months, months)
        }
}
