package com.talrevia.mapsdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat
import com.talrevia.mapsdk.style.shapes.InvImage
import com.pritabex.dartnbiot.R

// Cluster marker colours: the app's blue for a selected cluster, its dark blue otherwise.
private val ClusterSelectedColor = BlackBoxColors.color15
private val ClusterColor = BlackBoxColors.color18
private val ClusterTextColor = BlackBoxColors.color05

internal class ClusterIconGenerator(private val context: Context) {
    private fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    private val iconCache: MutableMap<Pair<Int, Boolean>, Bitmap> = mutableMapOf()

    /**
     * 클러스터 마커에 사용할 클러스터 아이콘 설정
     *
     * @param clusterCount 클러스터 아이템의 개수
     * @param selected true인 경우 선택된 클러스터의 클러스터 아이콘을 설정
     * @return 프로젝트에 설정한 클러스터 아이콘
     */
    fun getClusterIcon(clusterCount: Int, selected: Boolean): InvImage {
        // Count and selection together decide size, colours and text, so both form the key;
        // entries are never removed.
        val key = clusterCount to selected
        val bitmap = iconCache[key] ?: createIconBitmap(
            size = if (selected) dpToPx(40) else dpToPx(24),
            circleColor = if (selected) ClusterSelectedColor.toArgb() else ClusterColor.toArgb(),
            textColor = ClusterTextColor.toArgb(),
            textSize = if (selected) dpToPx(16) else dpToPx(14),
            text = clusterCount.toString()
        ).also {
            iconCache[key] = it
        }

        return InvImage(bitmap)
    }

    /**
     * 주어진 파라미터를 바탕으로 원형 배경과 텍스트를 가진 Bitmap 생성
     *
     * @param size 아이콘 크기
     * @param circleColor 원형 배경의 색상
     * @param textColor 텍스트의 색상
     * @param textSize 텍스트의 크기
     * @param text 표시할 텍스트
     */
    private fun createIconBitmap(
        size: Int,
        circleColor: Int,
        textColor: Int,
        textSize: Int,
        text: String
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = circleColor
        }

        // Integer halving comes first: a size of 25 gives center 12, so the circle spans pixels 0
        // to 24.
        val center = (size / 2).toFloat()
        canvas.drawCircle(center, center, center, paint)

        // The circle's paint is reused, so the text settings must come after drawCircle to leave
        // the circle in its own colour.
        paint.apply {
            color = textColor
            typeface = ResourcesCompat.getFont(context, R.font.pretendard_sb)
            this.textSize = textSize.toFloat()
            textAlign = Paint.Align.CENTER
        }

        val fontMetrics = paint.fontMetrics
        // Ascent is negative, so shifting by half of ascent plus descent centres the glyphs
        // vertically; for example, ascent -40 and descent 10 put the baseline 15 px below center.
        val baseline = center - (fontMetrics.ascent + fontMetrics.descent) / 2f
        canvas.drawText(text, center, baseline, paint)

        return bitmap
    }

    // The name MyDriveActivity asks for a cluster icon by
    fun b(clusterCount: Int, selected: Boolean) = getClusterIcon(clusterCount, selected)
}
