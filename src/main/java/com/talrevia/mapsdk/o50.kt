package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R

/**
 * A wallet period given in months as the wallet texts show it: whole years as years (24 -> year 2),
 * anything else as months.
 */
object o50 {
    fun a(months: Int, context: Context): String =
        if (months > 0 && months % 12 == 0) context.getString(R.string.conre_format_year, (months / 12).toString())
        else context.getString(R.string.conre_format_month, months.toString())
}
