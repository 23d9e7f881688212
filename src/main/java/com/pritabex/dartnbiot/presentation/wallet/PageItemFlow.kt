package com.pritabex.dartnbiot.presentation.wallet

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Turns the pager's page numbers into the wallet items shown on those pages.
 */
internal fun Flow<Int>.PageItemFlow(pages: List<WalletEvent>): Flow<WalletEvent> = map { pages[it] }
