package com.pritabex.dartnbiot.presentation.main

import kotlinx.coroutines.flow.take

private class ShockHistoryFlowLauncher(val activity: MainActivity) {
    /**
     * Suspends until l1() emits once; take(1) then ends collection.
     */
    suspend fun run() {
        // 앱 진입 후, 최초 1회만 실행되는 플로우
        activity.viewModel.shockHistoryBadge.take(1).collect(ShockHistoryCollector)
    }
}
