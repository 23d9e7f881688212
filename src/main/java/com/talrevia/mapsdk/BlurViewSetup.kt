package com.talrevia.mapsdk

import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.children
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

// [P] 레이아웃에 적용할 블러 처리를 관리하는 클래스
internal object BlurViewSetup : (FrameLayout) -> Unit {

    // [S] 블러 처리를 위한 BlurView를 설정하고, 적용할 ComposeView를 붙이는 함수
    fun setupBlur(layout: FrameLayout) {
        // [S] 레이아웃에 있는 첫 번째 BlurView를 찾아 블러 처리를 위해 사용
        val blurView = layout.children.firstOrNull { it is BlurView } as? BlurView ?: return

        // [S] 레이아웃에서 블러의 원본으로 사용할 첫 번째 ComposeView를 찾음
        val composeView = layout.children.firstOrNull { it is ComposeView } as? ComposeView ?: return

        // [S] blurView에 ComposeView와 블러 알고리즘을 설정하고, 블러 반경을 10으로 지정
        blurView.setupWith(
            composeView,
            RenderScriptBlur(layout.context)
        ).setBlurRadius(10.0f)
    }

    /**
     * Does nothing if the layout has no BlurView or no ComposeView child. Otherwise it applies
     * radius 10 using the first child of each kind.
     */
    override fun invoke(layout: FrameLayout) = setupBlur(layout)
}
