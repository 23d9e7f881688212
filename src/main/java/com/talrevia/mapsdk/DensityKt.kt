package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import kotlin.math.roundToInt

/** Creates an [IntOffset] with both x and y set to this value. */
public fun Int.toOffset(): IntOffset = IntOffset(this, this)

/** Creates an [IntSize] with both width and height set to this value. */
public fun Int.toSize(): IntSize = IntSize(this, this)

/**
 * Convenience function to convert a [Float] value in pixels to a square [Size],
 * or [Size.Unspecified] if the value is not finite.
 */
public fun Float.toSize(): Size =
    if (isInfinite() || isNaN()) Size.Unspecified else Size(this, this)

/**
 * Convert a [Float] pixel value to an [Offset] with both x and y set to it,
 * or [Offset.Unspecified] if the value is not finite.
 */
public fun Float.toOffset(): Offset =
    if (isInfinite() || isNaN()) Offset.Unspecified else Offset(this, this)

/** Convenience function to convert a [Dp] to a square [DpSize]. */
fun Dp.toDpSize(): DpSize =
    if (value.isNaN()) DpSize.Unspecified else DpSize(this, this)

/**
 * Converts a `sp` [TextUnit] to `px`, rounded to the nearest pixel.
 *
 * @return the converted value as a `px` Int, or 0 if [sp] is unspecified.
 */
public fun Density.spRoundToPx(sp: TextUnit): Int = if (!sp.isUnspecified) sp.roundToPx() else 0

/**
 * Converts a [Dp] to `float px`.
 *
 * @return the converted value as a `float px` Float, or NaN if [dp] is NaN.
 */
public fun Density.dpToFloatPx(dp: Dp): Float = if (dp.value.isNaN()) Float.NaN else dp.toPx()

/**
 * Converts a [Dp] to `sp`.
 *
 * @return the converted value as a [TextUnit].
 */
public fun Density.dpToSp(dp: Dp): TextUnit =
    if (dp.value.isNaN()) TextUnit.Unspecified else dp.toSp()

/**
 * Converts a [Dp] to `px`, rounded to the nearest pixel.
 *
 * @return the converted value as a `px` Int.
 */
public fun Density.dpRoundToPx(dp: Dp): Int = if (dp.value.isNaN()) 0 else dp.roundToPx()

/**
 * Converts a [Dp] to `int px` by truncating.
 *
 * @return the converted value as an `int px` Int.
 */
public fun Density.dpToIntPx(dp: Dp): Int = if (dp.value.isNaN()) 0 else dp.toPx().toInt()

/**
 * Converts an [IntSize] to a [Size] by casting each component to an [Float].
 */
@Composable
public fun IntSize.toSize(): Size = Size(width.toFloat(), height.toFloat())

/** Convert a [Size] to an [IntSize] by truncating, or [IntSize.Zero] if unspecified. */
public fun Size.toIntSize(): IntSize =
    if (this != Size.Unspecified) IntSize(width.toInt(), height.toInt()) else IntSize.Zero

/**
 * Define a helper function to convert from `float px` to [Dp].
 *
 * @return the converted value as a [Dp].
 */
@Composable
public fun Float.toDp(): Dp = LocalDensity.current.pxToDp(this)

/**
 * An Int is always finite, so no guard is needed; 3 px at density 2 gives 1.5.dp.
 */
public fun Density.intPxToDp(px: Int): Dp = px.toDp()

/**
 * Reads LocalDensity, so it can run only during composition and is re-run when the density
 * changes.
 */
@Composable
public fun Int.toDp(): Dp = LocalDensity.current.intPxToDp(this)

/**
 * Define a helper function to convert from `float px` to [Dp].
 *
 * @return the converted value as a [Dp].
 */
public fun Density.pxToDp(px: Float): Dp =
    if (px.isInfinite() || px.isNaN()) {
        // Non-finite pixels map to Dp.Unspecified rather than an infinite Dp.
        Dp.Unspecified
    } else {
        // Divides by density; 30f at density 2 gives 15.dp.
        px.toDp()
    }

/**
 * Define a helper function to convert from `float px` to [TextUnit].
 *
 * @return the converted value as a [TextUnit].
 */
public fun Density.pxToSp(px: Float): TextUnit =
    if (px.isInfinite() || px.isNaN()) {
        // Non-finite pixels give an unspecified TextUnit rather than an infinite or NaN sp.
        TextUnit.Unspecified
    } else {
        // Divides by density and font scale; at density 2 and font scale 1, 30f gives 15.sp.
        px.toSp()
    }

/**
 * Define a helper function to convert from `int px` to [TextUnit].
 *
 * @return the converted value as a [TextUnit].
 */
public fun Density.intPxToSp(px: Int): TextUnit = px.toSp()

@Composable
public fun Float.toSp(): TextUnit = LocalDensity.current.pxToSp(this)

@Composable
public fun Int.toSp(): TextUnit = LocalDensity.current.intPxToSp(this)

/**
 * Define a helper function to convert from `sp` to [Dp].
 *
 * @return the converted value as a [Dp].
 */
public fun Density.spToDp(sp: TextUnit): Dp =
    if (!sp.isUnspecified) {
        // Only the unspecified case is guarded, so an em value still reaches TextUnit.toDp, which
        // accepts only sp.
        sp.toDp()
    } else {
        Dp.Unspecified
    }

/**
 * An unspecified sp gives NaN, as dpToFloatPx does, while spToIntPx gives 0.
 */
public fun Density.spToFloatPx(sp: TextUnit): Float = if (sp.isUnspecified) Float.NaN else sp.toPx()

/**
 * Truncates after scaling; 10.5f px becomes 10. An unspecified sp gives 0.
 */
public fun Density.spToIntPx(sp: TextUnit): Int = if (sp.isUnspecified) 0 else sp.toPx().toInt()

/** Truncates a specified [Offset] to an [IntOffset]; an unspecified one gives [IntOffset.Zero]. */
public fun Offset.toIntOffset(): IntOffset =
    if (isSpecified) IntOffset(x.toInt(), y.toInt()) else IntOffset.Zero

/** Converts an [IntOffset] to an [Offset]. */
public fun IntOffset.toOffset(): Offset = Offset(x.toFloat(), y.toFloat())

/**
 * Converts a [DpOffset] to an [Offset] via the current [Density]. This will multiply the
 * x and y [Dp] values by [Density.density] and return an [Offset].
 *
 * The resulting pixel values will not be rounded to the nearest pixel. To convert to
 * rounded pixel values, see [roundToIntOffset].
 */
@Composable
public fun DpOffset.toOffset(): Offset = LocalDensity.current.dpOffsetToOffset(this)

@Composable
public fun DpOffset.roundToIntOffset(): IntOffset = LocalDensity.current.dpOffsetRoundToIntOffset(this)

/**
 * Converts a [DpSize] to a [Size] via the current [Density]. This will multiply the
 * width and height [Dp] values by [Density.density] and return a [Size].
 */
@Composable
public fun DpSize.toSize(): Size = LocalDensity.current.dpSizeToSize(this)

/**
 * Rounds a [DpOffset] to an [IntOffset] using the provided [Density]. This will round
 * the resulting x and y [Dp] values to the nearest full pixel value.
 */
public fun Density.dpOffsetRoundToIntOffset(dpOffset: DpOffset): IntOffset =
    if (dpOffset != DpOffset.Unspecified) {
        // The check catches only the exact unspecified value, so an offset with one NaN axis still
        // reaches the conversion.
        with(dpOffset) {
            // Rounds each axis separately; 3.dp at density 1.5 is 4.5f and becomes 5.
            IntOffset(
                x.roundToPx(),
                y.roundToPx())
        }
    } else IntOffset.Zero

/**
 * Converts a [DpSize] to a [Size] via the provided [Density]. This will multiply the
 * width and height [Dp] values by [Density.density] and return a [Size].
 */
public fun Density.dpSizeToSize(dpSize: DpSize): Size =
    if (dpSize != DpSize.Unspecified) {
        with(dpSize) {
            // No rounding here; 3.dp at density 1.5 stays 4.5f.
            Size(
                width.toPx(),
                height.toPx())
        }
    } else Size.Unspecified

/**
 * Convert a [DpSize] to a [IntSize] using the provided [Density]. This will round the resulting
 * width and height [Dp] values to the nearest full pixel value.
 */
public fun Density.dpSizeRoundToIntSize(dpSize: DpSize): IntSize =
    if (dpSize != DpSize.Unspecified) {
        // An unspecified size gives IntSize.Zero, so it cannot be told apart from a real zero
        // size.
        with(dpSize) {
            IntSize(
                width.roundToPx(),
                height.roundToPx())
        }
    } else IntSize.Zero

/**
 * Convert a [DpSize] to a [IntSize] using the provided [Density]. This will truncate the resulting
 * width and height pixel values to [Int].
 */
public fun Density.dpSizeToIntSize(dpSize: DpSize): IntSize =
    if (dpSize != DpSize.Unspecified) {
        with(dpSize) {
            // Truncates toward zero, so 4.5f becomes 4 and -4.5f becomes -4, unlike
            // dpSizeRoundToIntSize.
            IntSize(
                width.toPx().toInt(),
                height.toPx().toInt())
        }
    } else IntSize.Zero

/**
 * Converts a [DpOffset] to an [Offset] using the provided [Density]. This will multiply
 * the x and y [Dp] values by [Density.density] and return an [Offset] with the result.
 */
public fun Density.dpOffsetToOffset(dpOffset: DpOffset): Offset =
    if (dpOffset != DpOffset.Unspecified) {
        // The float result keeps Unspecified, while the Int variants give Zero because IntOffset
        // and IntSize have no unspecified value here.
        with(dpOffset) {
            Offset(
                x.toPx(),
                y.toPx())
        }
    } else Offset.Unspecified

/**
 * Converts a [DpOffset] to an [IntOffset] using the provided [Density]. This will multiply
 * the x and y [Dp] values by [Density.density], truncate the resulting pixel value to an
 * [Int], and return a new [IntOffset] with the result.
 */
public fun Density.dpOffsetToIntOffset(dpOffset: DpOffset): IntOffset =
    if (dpOffset != DpOffset.Unspecified) {
        with(dpOffset) {
            // Truncates toward zero per axis; 4.5f becomes 4.
            IntOffset(
                x.toPx().toInt(),
                y.toPx().toInt())
        }
    } else IntOffset.Zero

/**
 * Converts an [IntOffset] to a [DpOffset] using the provided [Density]. This will
 *  divide the x and y [Int] values by [Density.density] and return them as an [DpOffset].
 */
public fun Density.intOffsetToDpOffset(offset: IntOffset): DpOffset =
    DpOffset(
        offset.x.toDp(),
        offset.y.toDp()
    )

/**
 * Converts an [Offset] to a [DpOffset] using the provided [Density]. An unspecified
 * [Offset] gives [DpOffset.Unspecified].
 */
public fun Density.offsetToDpOffset(offset: Offset): DpOffset =
    if (offset.isSpecified) {
        // Each axis is divided by density; an Offset of 30f at density 2 gives 15.dp on both axes.
        DpOffset(
            offset.x.toDp(),
            offset.y.toDp())
    } else DpOffset.Unspecified

/**
 * Converts a [Size] to a [DpSize] using the provided [Density]. This will divide the
 * width and height [Float] values by [Density.density] and return them as a [DpSize].
 */
public fun Density.sizeToDpSize(size: Size): DpSize =
    if (size != Size.Unspecified) {
        with(size) {
            DpSize(
                width.toDp(),
                height.toDp())
        }
    } else DpSize.Unspecified

/**
 * Converts an [IntSize] to a [DpSize] using the provided [Density]. This will divide the
 * width and height [Int] values by [Density.density] and return them as a [DpSize].
 */
public fun Density.intSizeToDpSize(size: IntSize): DpSize =
    with(size) {
        // IntSize components are always finite, so there is no unspecified case.
        DpSize(
            width.toDp(),
            height.toDp())
    }

/**
 * Return true, if size is specified and both dimensions are positive.
 */
fun isDpSizePositive(size: DpSize): Boolean = size != DpSize.Unspecified && size.width > 0.dp && size.height > 0.dp

/**
 * IntSize has no unspecified value, so only the signs are checked; a zero dimension is not
 * positive.
 */
fun isIntSizePositive(size: IntSize): Boolean = size.width > 0 && size.height > 0

/**
 * A NaN dimension fails both comparisons, so such a size counts as not positive.
 */
fun isSizePositive(size: Size): Boolean = size != Size.Unspecified && size.width > 0f && size.height > 0f

fun intToFloat(int: Int): Float {
    // Ints above 2^24 in magnitude lose precision as Float; for example, 16_777_217 becomes
    // 16_777_216f.
    return int.toFloat().toFloat()
}

/**
 * Like the other composable wrappers here, this uses the density current at composition time.
 */
@Composable
fun Dp.toSp(): TextUnit = LocalDensity.current.dpToSp(this)

@Composable
fun Dp.toFloatPx(): Float = LocalDensity.current.dpToFloatPx(this)

/**
 * Rounds to the nearest pixel; toIntPx truncates instead, so 3.dp at density 1.5 gives 5 here and
 * 4 there.
 */
@Composable
fun Dp.roundToPx(): Int = LocalDensity.current.dpRoundToPx(this)

/**
 * An unspecified value gives NaN, not 0.
 */
@Composable
fun TextUnit.toFloatPx(): Float = LocalDensity.current.spToFloatPx(this)

/**
 * An unspecified value gives 0.
 */
@Composable
fun TextUnit.roundToPx(): Int = LocalDensity.current.spRoundToPx(this)

@Composable
fun DpOffset.toIntOffset(): IntOffset = LocalDensity.current.dpOffsetToIntOffset(this)

@Composable
fun Dp.toIntPx(): Int = LocalDensity.current.dpToIntPx(this)

@Composable
fun TextUnit.toDp(): Dp = LocalDensity.current.spToDp(this)

@Composable
fun TextUnit.toIntPx(): Int = LocalDensity.current.spToIntPx(this)

@Composable
fun Offset.toDpOffset(): DpOffset = LocalDensity.current.offsetToDpOffset(this)

@Composable
fun IntOffset.toDpOffset(): DpOffset = LocalDensity.current.intOffsetToDpOffset(this)

/**
 * sizeToDpSize makes the same check, so either path yields DpSize.Unspecified.
 */
@Composable
fun Size.toDpSize(): DpSize =
    if (this != Size.Unspecified) LocalDensity.current.sizeToDpSize(this) else DpSize.Unspecified

@Composable
fun IntSize.toDpSize(): DpSize = LocalDensity.current.intSizeToDpSize(this)

/** Rounds a finite value to the nearest [Int]; infinite and NaN values give 0. */
fun floatToIntSafe(value: Float) = value.takeIf { !it.isInfinite() && !it.isNaN() }?.roundToInt() ?: 0

/** Truncates a finite value to an [Int]; infinite and NaN values give 0. */
fun truncateToIntSafe(value: Float): Int = if (!value.isInfinite() && !value.isNaN()) value.toInt() else 0

/**
 * Truncates; 3.dp at density 1.5 gives 4, while roundToIntSize gives 5.
 */
@Composable
fun DpSize.toIntSize(): IntSize = LocalDensity.current.dpSizeToIntSize(this)

@Composable
fun DpSize.roundToIntSize(): IntSize = LocalDensity.current.dpSizeRoundToIntSize(this)

/**
 * Creates a [DpOffset] by assigning a single [Dp] value to both the x and y axes.
 *
 * Example: `20.dp.toDpOffset()` results in `DpOffset(20.dp, 20.dp)`.
 *
 * @return [DpOffset] with both x and y set to the [Dp] value, or Unspecified if the value is NaN.
 */
fun Dp.toDpOffset(): DpOffset =
    if (value.isNaN()) DpOffset.Unspecified
    else DpOffset(this, this)
