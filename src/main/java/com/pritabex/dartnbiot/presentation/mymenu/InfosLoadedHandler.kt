package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.HH0

/**
 * 조회 결과 반영
 */
internal class InfosLoadedHandler(
    private val state: MutableState<List<HH0>?>
) : Function1<List<HH0>, Unit> {
    /**
     * Each result replaces the header infos, and an empty list clears them.
     */
    override fun invoke(infos: List<HH0>) {
        setHeaderInfos(this.state, infos)
    }
}
