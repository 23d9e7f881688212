/*
 * Draws text for a Glance widget as a bitmap image instead of a text element. GlanceText picks a
 * font resource from the style's weight and fills in a default size and alignment. It then calls
 * renderTextBitmap, which measures one line with a TextPaint and draws it onto a bitmap sized to
 * the advance width and the font's ascent plus descent. The bitmap is shown through Image, and a
 * preview composable renders ConnectedAppWidgetLambdas.boxContent inside GlanceTheme.
 */
package com.talrevia.mapsdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import androidx.annotation.FontRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.TypedValueCompat
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.preview.ExperimentalGlancePreviewApi
import androidx.glance.preview.Preview
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.pritabex.dartnbiot.R

@Composable
internal fun GlanceText(
    text: String,
    modifier: GlanceModifier = GlanceModifier,
    style: TextStyle
) {
    // Only Bold selects the bold font; every other weight, including a null weight, uses the
    // medium font.
    @FontRes val textFont: Int =
        if (style.fontWeight == FontWeight.Bold) R.font.pretendard_bold else R.font.pretendard_medium
    val context = LocalContext.current
    // A missing size falls back to 12.sp and a missing alignment to Center; a new bitmap is
    // rendered on every composition.
    val imageProvider = ImageProvider(
        context.renderTextBitmap(
            text = text,
            style.fontSize ?: 12.sp,
            style.color,
            textFont,
            style.textAlign ?: TextAlign.Center
        )
    )
    // The text is passed as the content description, so accessibility services can read the words
    // that the image only draws.
    Image(
        provider = imageProvider,
        contentDescription = text,
        modifier = modifier
    )
}

@OptIn(ExperimentalGlancePreviewApi::class)
@Preview
@Composable
private fun WidgetContent() {
    GlanceTheme { ConnectedAppWidgetLambdas.boxContent() }
}

/**
 * Renders [text] into a single-line bitmap using the given font size, color, font and alignment.
 */
private fun Context.renderTextBitmap(
    text: String,
    fontSize: TextUnit,
    color: ColorProvider,
    @FontRes fontId: Int,
    align: TextAlign
): Bitmap {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    // Converts sp to pixels with the display metrics, so the user's font scale changes the bitmap
    // size.
    val textSizeInPixels = TypedValueCompat.spToPx(fontSize.value, resources.displayMetrics)
    paint.setTextSize(textSizeInPixels)
    paint.setColor(color.getColor(this).toArgb())
    val typeface = ResourcesCompat.getFont(this, fontId)
    paint.setTypeface(typeface)
    // Only Center and Right are mapped; Left, Start, End and Justify all draw left-aligned.
    if (align == TextAlign.Center) {
        paint.setTextAlign(Paint.Align.CENTER)
    } else if (align == TextAlign.Right) {
        paint.setTextAlign(Paint.Align.RIGHT)
    } else {
        paint.setTextAlign(Paint.Align.LEFT)
    }
    val textBounds = Rect()
    paint.getTextBounds(text, 0, text.length, textBounds)
    // Setting the baseline to minus the ascent puts the top of the ascent at y = 0; an ascent of
    // -11.2 gives a baseline of 11.2.
    val starty = -paint.ascent()
    val xpos = (paint.measureText(text)).toInt()
    val width = xpos.coerceAtLeast(1)

    // 높이 계산 (폰트의 descent와 ascent 사용)
    val height = ((-paint.ascent()) + paint.descent()).toInt()

    // Sizes are truncated to whole pixels: ascent -11.2 and descent 2.9 give a height of 14. Empty
    // text measures 0 wide, so the width is kept at one pixel or more for createBitmap.
    val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The x anchor follows the paint alignment so the text fills the bitmap: a width of 80 gives
    // 80 for RIGHT, 0 for LEFT and 40 for CENTER.
    val startx = when (paint.textAlign) {
        Paint.Align.RIGHT -> width.toFloat()
        Paint.Align.LEFT -> 0f
        else -> width.toFloat() / 2
    }
    Canvas(image).drawText(text, startx, starty, paint)
    return image
}
