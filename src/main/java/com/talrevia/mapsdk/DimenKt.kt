package com.talrevia.mapsdk

import androidx.annotation.Px

fun fromPx(@Px px: Int): Dimension {
    return Dimension.Pixels(px)
}

// 픽셀 값이 아니면 block 의 결과를 사용
fun Dimension.toPixels(block: () -> Int) =
    when (this) {
        is Dimension.Pixels -> pixels
        else -> block()
    }
