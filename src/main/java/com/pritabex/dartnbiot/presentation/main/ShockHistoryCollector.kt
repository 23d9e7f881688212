/*
 * Collects Boolean values, and each true value calls ShockHistoryFragment.setEntryRequested(true).
 * False values do nothing, so they never clear an earlier request.
 */
package com.pritabex.dartnbiot.presentation.main

import com.pritabex.dartnbiot.presentation.shockhistory.ShockHistoryFragment
import kotlinx.coroutines.flow.FlowCollector

/** 이벤트 모아보기 진입 ON */
internal object ShockHistoryCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleShockHistoryFlag(value)
    }

    suspend fun handleShockHistoryFlag(shockHistory: Boolean) {
        if (shockHistory) ShockHistoryFragment.setEntryRequested(true)
    }
}
