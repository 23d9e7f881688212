/*
 * Reports, on every call, whether the captured list is scrolling right now.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.lazy.LazyListState

private class ListScrollInProgressProvider(
    private val state: LazyListState,
) : () -> Boolean {
    override fun invoke(): Boolean = state.isScrollInProgress
}
