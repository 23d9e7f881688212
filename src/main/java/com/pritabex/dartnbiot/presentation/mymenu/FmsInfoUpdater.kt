package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.kx0

/**
 * FMS 정보 갱신
 */
internal class FmsInfoUpdater(
    private val state: MutableState<kx0.c?>
) : (kx0.c) -> Unit {
    /**
     * Writes the new value into the shared state through setFmsInfoState.
     */
    fun updateFmsInfo(newFmsInfo: kx0.c) {
        setFmsInfoState(this.state, newFmsInfo)
    }
    /**
     * Lets this object be passed as a function value; it behaves exactly like updateFmsInfo.
     */
    override fun invoke(newFmsInfo: kx0.c) {
        updateFmsInfo(newFmsInfo)
    }
}
