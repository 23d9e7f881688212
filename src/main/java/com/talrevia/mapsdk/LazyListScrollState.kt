/*
 * Exposes the scroll position, layout info and scroll calls of a lazy list, so code can read and
 * drive scrolling through an interface.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListLayoutInfo

interface LazyListScrollState<T> {

    val firstVisibleItemIndex: Int

    val firstVisibleItemScrollOffset: Int

    val layoutInfo: LazyListLayoutInfo

    suspend fun scrollToItem(
        scrollToIndex: Int,
        firstVisibleItemScrollOffset: Int
    )

    /**
     * Defaults to a spring animation when no spec is given.
     */
    suspend fun animateScrollBy(
        value: Float,
        animationSpec: AnimationSpec<Float> = spring()
    ): Float

}
