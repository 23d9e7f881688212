/*
 * Handles the terms agreement result. A refusal first sets the POI list to empty, then
 * approvedState is read from isApproved. The search that follows can fill infosState and set
 * approvedState to false.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.PoiInfo

/**
 * 목록 조회 처리
 */
internal class LoadTermsHandler(
    private val activity: MyMenuDetailActivity,
    private val infosState: MutableState<List<PoiInfo>?>,
    private val approvedState: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(agreed: Boolean) {
        if (!agreed) {
            this.infosState.value = emptyList<PoiInfo>()
        }
        this.approvedState.value = activity.isApproved()
        activity.runNearbySearch(InfosLoadedHandler(this.infosState), HideDialogAction(this.approvedState))
    }
}
