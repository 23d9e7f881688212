/*
 * Maps each ADAS event type to a numeric code, a title string and a pair of normal and selected
 * icons. The codes are not in declaration order (FC is 10, SPEED_DOWN is 100), so an entry's
 * ordinal does not match its type.
 */
package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R

enum class AdasFilterType(
    val type: Int,
    @StringRes val titleRes: Int,
    @DrawableRes val iconResNormal: Int = 0,
    @DrawableRes val iconResSelected: Int = 0,
) {
    /**
     * ALL leaves both icon fields at the default 0, so c() returns 0 for it and it carries no
     * icon.
     */
    ALL(0, R.string.conre_all),
    SPEED_DOWN(
        100, R.string.conre_adas_speed_down,
        R.drawable.conre_ic_detail_speeddown_nor, R.drawable.conre_ic_detail_speeddown_sel
    ),
    SPEED_UP(
        101, R.string.conre_adas_speed_up,
        R.drawable.conre_ic_detail_speedup_nor, R.drawable.conre_ic_detail_speedup_sel
    ),
    FC(
        10, R.string.conre_adas_fc,
        R.drawable.conre_ic_detail_fc_nor, R.drawable.conre_ic_detail_fc_sel
    ),
    OVER_SPEED(
        200, R.string.conre_adas_over_speed,
        R.drawable.conre_ic_detail_overspeed_nor, R.drawable.conre_ic_detail_overspeed_sel
    )
    ;

    // The names MyDriveDetailActivity reads these by: the type code and the map marker's icon
    fun h() = type
    fun c() = iconResNormal
}
