package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.HH0

/**
 * 목록 조회 처리
 */
internal class LoadTermsHandler(
    private val activity: MyMenuDetailActivity,
    private val infosState: MutableState<List<HH0>?>,
    private val approvedState: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(agreed: Boolean) {
        // Clears the list before searching so that entries from before the refusal do not stay on
        // screen.
        if (!agreed) {
            setHeaderInfos(this.infosState, emptyList<HH0>())
        }
        // The approved state is copied from the activity before the search starts.
        setApprovedState(this.approvedState, activity.isApproved())
        activity.runNearbySearch(InfosLoadedHandler(this.infosState), HideDialogAction(this.approvedState))
    }
}
