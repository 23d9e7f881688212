package com.talrevia.mapsdk

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Scope of item of lazy lists.
 */
interface LazyListItemInfo2<out T> {
    /** Center point of the item, derived from its [offset] and [size]. */
    val center: IntOffset
        get() = IntOffset(offset.x + size.width / 2, offset.y + size.height / 2)

    val data: T

    val index: Int

    val key: Any

    /**
     * Used with size for center, where odd sizes round down: x 10, width 5 gives 12.
     */
    val offset: IntOffset

    val size: IntSize
}
