package com.talrevia.mapsdk

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.sync.Mutex

/**
 * Orientation-aware geometry helpers.
 *
 * Extension functions that build or project geometry along an [Orientation]
 * axis (Horizontal -> x / width, Vertical -> y / height).
 */

fun Offset.Companion.orientationOffset(orientation: Orientation, value: Float): Offset {
    // Builds a full Offset along the given axis; the other axis is 0.
    return when (orientation) {
        Orientation.Vertical -> Offset(x = 0f, y = value)
        Orientation.Horizontal -> Offset(x = value, y = 0f)
    }
}

fun IntOffset.Companion.orientationIntOffset(orientation: Orientation, value: Int): IntOffset {
    // Same idea as `Offset.orientationOffset` but for int coordinates.
    return when (orientation) {
        Orientation.Vertical -> IntOffset(x = 0, y = value)
        Orientation.Horizontal -> IntOffset(x = value, y = 0)
    }
}

/**
 * Declared on IntSize.Companion but returns a float Size; use orientationIntSize when an IntSize
 * is needed.
 */
fun IntSize.Companion.orientationSize(orientation: Orientation, value: Float): Size {
    // Builds a float Size along the given axis; the other axis is 0.
    return when (orientation) {
        Orientation.Vertical -> Size(width = 0f, height = value)
        Orientation.Horizontal -> Size(width = value, height = 0f)
    }
}

fun IntSize.Companion.orientationIntSize(orientation: Orientation, value: Int): IntSize {
    // Int counterpart to `orientationSize`.
    return when (orientation) {
        Orientation.Vertical -> IntSize(width = 0, height = value)
        Orientation.Horizontal -> IntSize(width = value, height = 0)
    }
}

/**
 * Reads back the axis that orientationOffset writes, so orientationOffset(o,
 * v).offsetAlongOrientation(o) == v.
 */
fun Offset.offsetAlongOrientation(orientation: Orientation): Float {
    return when (orientation) {
        Orientation.Vertical -> y
        Orientation.Horizontal -> x
    }
}

fun Size.sizeAlongOrientation(orientation: Orientation): Float {
    return when (orientation) {
        Orientation.Vertical -> height
        Orientation.Horizontal -> width
    }
}

fun IntOffset.intOffsetAlongOrientation(orientation: Orientation): Int {
    // Companion to `Offset.offsetAlongOrientation`, applied to integer offsets.
    return when (orientation) {
        Orientation.Vertical -> y
        Orientation.Horizontal -> x
    }
}

fun IntSize.intSizeAlongOrientation(orientation: Orientation): Int {
    // Companion to `Offset.offsetAlongOrientation`, applied to integer sizes.
    return when (orientation) {
        Orientation.Vertical -> height
        Orientation.Horizontal -> width
    }
}

/**
 * Subtracts width from x and height from y, e.g. (10, 20) minus 4x6 gives (6, 14).
 */
fun IntOffset.intOffsetMinusSize(size: IntSize): IntOffset {
    return IntOffset(x = x - size.width, y = y - size.height)
}

fun Offset.offsetMinusSize(size: Size): Offset {
    return Offset(x = x - size.width, y = y - size.height)
}

/**
 * Keeps only the component on the given axis, e.g. (3, 4) Vertical gives (0, 4).
 */
fun Offset.projectOffset(orientation: Orientation): Offset {
    return when (orientation) {
        Orientation.Vertical -> copy(x = 0f)
        Orientation.Horizontal -> copy(y = 0f)
    }
}

fun IntOffset.intOffsetPlusSize(size: IntSize): IntOffset {
    return IntOffset(x = x + size.width, y = y + size.height)
}

fun Offset.offsetPlusSize(size: Size): Offset {
    return Offset(x = x + size.width, y = y + size.height)
}

/**
 * Negates only the component on the given axis, e.g. (3, 4) Horizontal gives (-3, 4).
 */
fun Offset.reflectOffset(orientation: Orientation): Offset {
    return when (orientation) {
        Orientation.Vertical -> copy(y = -y)
        Orientation.Horizontal -> copy(x = -x)
    }
}

/**
 * Never suspends: if the mutex is already held, block is not run and false is returned.
 */
fun Mutex.tryLockAndRun(block: () -> Unit): Boolean =
    if (tryLock()) {
        try {
            block()
        } finally {
            unlock()
        }
        true
    } else {
        false
    }
