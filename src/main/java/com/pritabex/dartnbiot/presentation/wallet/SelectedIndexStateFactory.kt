/*
 * Each call makes a new int state that starts at -1, below any index.
 */
package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal val SelectedIndexStateFactory: () -> MutableIntState = {
    mutableIntStateOf(-1)
}
