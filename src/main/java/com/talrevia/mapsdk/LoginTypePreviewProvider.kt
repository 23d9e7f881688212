package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Supplies each login type in turn, one preview per value.
 */
class LoginTypePreviewProvider : PreviewParameterProvider<LoginType> {
    override val values: Sequence<LoginType> = sequenceOf(
        LoginType.GENERAL,
        LoginType.FACEBOOK,
        LoginType.NAVER,
        LoginType.GOOGLE,
        LoginType.KAKAO,
        LoginType.APPLE
    )
}
