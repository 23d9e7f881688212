/*
 * Produces a new bitmap of a computed size, with the input scaled, centered and clipped to a
 * rectangle that has four separately sized corner radii. transform resolves the size through
 * calculateTargetSize, then fills a round-rect path with a BitmapShader whose matrix scales and
 * centers the input. cacheKey, equals and hashCode depend only on the radii.
 */
package com.talrevia.mapsdk

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.Px
import androidx.core.graphics.createBitmap
import kotlin.math.roundToInt

/**
 * A [Transformation] that crops an image to a specified size and then draws rounded corners on the image.
 *
 * @param topLeft The size of the top-left corner.
 * @param topRight The size of the top-right corner.
 * @param bottomLeft The size of the bottom-left corner.
 * @param bottomRight The size of the bottom-right corner.
 */
class RoundedCornersTransformation2(
    @Px private val topLeft: Float = 0f,
    @Px private val topRight: Float = 0f,
    @Px private val bottomLeft: Float = 0f,
    @Px private val bottomRight: Float = 0f,
) : Transformation {

    constructor(@Px radius: Float) : this(radius, radius, radius, radius)

    init {
        // A negative radius throws IllegalArgumentException at construction.
        require(topLeft >= 0 && topRight >= 0 && bottomLeft >= 0 && bottomRight >= 0) {
            "All radii must be >= 0."
        }
    }

    /**
     * Includes every radius, so different corner sizes never share a cached result.
     */
    override val cacheKey = "${javaClass.name}-$topLeft,$topRight,$bottomLeft,$bottomRight"

    override suspend fun transform(input: Bitmap, size: Size2): Bitmap {
        val paint =
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // Compute the target size.
        val (targetWidth, targetHeight) = calculateTargetSize(input, size)
        val output = createBitmap(
            targetWidth, targetHeight, BitmapUtils.getSafeConfig(
                input
            )
        )

        // Draw the rounded corners.
        val canvas = Canvas(output)
        // Clears the new bitmap so pixels outside the rounded path stay transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val matrix = Matrix()
        val scale = ScaleCalculator.computeScale(
            input.width, input.height,
            targetWidth, targetHeight,
            FitMode.FILL
        ).toFloat()

        // Center crop the image in the given dimensions.
        val dx = (targetWidth - input.width * scale) / 2
        // With a scale of 1, a 200x100 input in a 100x100 target gives dx -50 and dy 0, which
        // trims 50 pixels from each side.
        val dy = (targetHeight - input.height * scale) / 2
        matrix.setTranslate(dx, dy)
        // preScale after setTranslate makes the shader scale the image first and then shift it.
        matrix.preScale(scale, scale)
        // CLAMP repeats edge pixels wherever the scaled image does not cover the output.
        val shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(matrix)
        }
        paint.shader = shader
        // addRoundRect expects an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left.
        val r = floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
        val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val path = Path().apply { addRoundRect(rectF, r, Path.Direction.CW) }
        canvas.drawPath(path, paint)
        return output
    }

    private fun calculateTargetSize(input: Bitmap, dstSize: Size2): Pair<Int, Int> {
        if (dstSize.isOriginal()) {
            return input.width to input.height
        }

        val width = dstSize.width
        val height = dstSize.height
        // Exact pixel sizes on both axes are used as given, whatever the input aspect ratio.
        if (width is Pixels && height is Pixels) {
            return width.px to height.px
        }

        // Compute the target size of the input bitmap.
        val multiplier = ScaleCalculator.computeScale(
            input.width, input.height,
            (dstSize.maxWidth as? Pixels)?.px ?: Int.MIN_VALUE, (dstSize.maxHeight as? Pixels)?.px ?: Int.MIN_VALUE,
            FitMode.FILL,
        )
        // Otherwise the input is scaled by the multiplier, so 333x250 at 0.5 rounds to 167x125.
        return (input.width * multiplier).roundToInt() to (input.height * multiplier).roundToInt()
    }

    override fun equals(other: Any?) = this === other ||
            other is RoundedCornersTransformation2 &&
            topLeft == other.topLeft &&
            topRight == other.topRight &&
            bottomLeft == other.bottomLeft &&
            bottomRight == other.bottomRight

    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }
}
