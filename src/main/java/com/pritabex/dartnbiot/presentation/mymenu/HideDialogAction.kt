/*
 * Sets the shared Boolean state to false, as the second callback given to runNearbySearch.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState

/**
 * 상태 해제 처리
 */
internal class HideDialogAction(
    private val state: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        this.state.value = false
    }
}
