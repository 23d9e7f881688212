/*
 * Compose helpers: text sizes scaled by the device font scale or given in whole dp, dp converted
 * to pixels with the current density, a modifier that paints a drawable resource behind content,
 * and a copy of a map into snapshot state.
 */
package com.talrevia.mapsdk

import android.content.Context
import android.graphics.Rect
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.TextUnit
import androidx.core.content.ContextCompat

/**
 * 지정된 글자크기에 기기 설정의 fontScale 을 곱한 값을 반환한다.
 */
@Composable
fun ignoreScale(l: TextUnit): TextUnit {
    // Unspecified is returned unchanged rather than multiplied.
    if (l != TextUnit.Unspecified) {
        val fontScale = LocalContext.current.resources.configuration.fontScale
        return l * fontScale
    }
    return l
}

@Composable
fun dpToSpInt(i: Int): TextUnit {
    return i.dp.toSp()
}

@Composable
fun dpToSpDouble(d: Double): TextUnit {
    // The fraction is truncated before conversion, so 2.9 becomes 2 dp.
    return dpToSpInt(d.toInt())
}

@Composable
fun Dp.toPx():Float {
    return LocalDensity.current.run { this@toPx.toPx() }
}

/**
 *  기존 .9.png drawable 을 사용하려면 이 객체를 사용
 */
fun Modifier.drawNinePatch(
    context: Context,
    @DrawableRes drawableRes: Int,
    alpha: Float = 1f
) = drawBehind {
    drawIntoCanvas {
        val cv = it.nativeCanvas
        // The drawable is looked up on every draw pass, and nothing is painted if the lookup
        // returns null.
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        drawable?.apply {
            // Maps alpha from 0..1 onto 0..255, so 0.5 gives 127.
            this.alpha = (0xff * alpha).toInt()
            // Bounds cover the whole drawing area, with fractional sizes truncated.
            bounds = Rect(0, 0, size.width.toInt(), size.height.toInt())
            draw(cv)
        }
    }
}

fun <K, V> Map<K, V>.toSnapshotStateMap(): SnapshotStateMap<K, V> {
    return SnapshotStateMap<K, V>().also {
        it.putAll(toMap())
    }
}
