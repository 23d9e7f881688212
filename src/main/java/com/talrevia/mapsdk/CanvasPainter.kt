package com.talrevia.mapsdk

import android.graphics.Canvas

/**
 * It has a single abstract method, so a lambda taking a Canvas can implement it.
 */
@DO
fun interface CanvasPainter {
    /**
     * 지정된 캔버스로 객체를 생성합니다.
     *
     * @param canvas 대상 Canvas 객체
     */
    fun createLayer(canvas: Canvas): FG0
}
