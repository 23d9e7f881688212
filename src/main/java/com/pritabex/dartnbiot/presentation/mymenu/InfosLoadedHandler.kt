/*
 * Stores a loaded POI list in the shared state, replacing any earlier value, including the empty
 * list that LoadTermsHandler sets.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.PoiInfo

/**
 * 조회 결과 반영
 */
internal class InfosLoadedHandler(
    private val state: MutableState<List<PoiInfo>?>
) : Function1<List<PoiInfo>, Unit> {
    override fun invoke(infos: List<PoiInfo>) {
        this.state.value = infos
    }
}
