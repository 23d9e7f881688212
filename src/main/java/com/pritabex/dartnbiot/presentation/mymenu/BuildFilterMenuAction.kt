package com.pritabex.dartnbiot.presentation.mymenu

import com.talrevia.mapsdk.Jh
import com.talrevia.mapsdk.Lh
import com.talrevia.mapsdk.Zw
import com.pritabex.dartnbiot.R

/**
 * 상태 필터 메뉴 구성
 */
internal class BuildFilterMenuAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    /**
     * The list is rebuilt on each invocation, so the marked entry follows the current filter.
     */
    override fun invoke() {
        val list = mutableListOf<Jh>()
        val title = activity.getString(R.string.conre_coupon_status)
        // The fourth argument is true for at most one entry, the one equal to
        // currentStatusFilter().
        list.add(
            Jh(
                activity.getString(R.string.conre_all),
                null,
                false,
                activity.currentStatusFilter() == null,
                null,
                false,
                ClearFilterAction(activity)
            )
        )
        list.add(
            Jh(
                activity.getString(R.string.conre_available),
                null,
                false,
                activity.currentStatusFilter() == Zw.AVAILABLE,
                null,
                false,
                FilterAvailableAction(activity)
            )
        )
        list.add(
            Jh(
                activity.getString(R.string.conre_unavailable),
                null,
                false,
                activity.currentStatusFilter() == Zw.UNAVAILABLE,
                null,
                false,
                FilterUnavailableAction(activity)
            )
        )
        // The entries keep the order all, available, unavailable.
        activity.viewModel.I(Lh.b(list, title))
    }
}
