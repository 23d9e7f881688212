/*
 * Lists the point-history sort choices. Each constant carries the id of a string resource, which
 * the StringRes annotation checks.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R

enum class PointHistorySortOption(@StringRes val resId: Int) {
    RECENTLY(R.string.wallet_point_history_sort_opt_recent),
    MOSTPOINTS(R.string.wallet_point_history_sort_opt_most),
    FEWESTPOINTS(R.string.wallet_point_history_sort_opt_few),
    EXPIRED(R.string.wallet_point_history_sort_opt_expire),
    LOST_DT(R.string.wallet_point_history_sort_opt_lost),
}
